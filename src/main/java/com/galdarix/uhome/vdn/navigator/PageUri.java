package com.galdarix.uhome.vdn.navigator;

import static com.galdarix.uhome.vdn.util.Utils.isEmptyString;
import static com.galdarix.uhome.vdn.util.Utils.isNotEmptyString;
import static com.galdarix.uhome.vdn.util.Utils.isNull;

import android.net.Uri;

import com.galdarix.uhome.vdn.exception.BadUrlException;
import com.galdarix.uhome.vdn.util.Utils;
import com.galdarix.uhome.vdn.util.VdnLog;

import java.net.URLEncoder;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Page URI.
 */
public class PageUri {

    /** Scheme for navigating to native pages. */
    public static final String NATIVE_PAGE_SCHEME = "native";

    /**
     * Orders query entries by key with String.compareTo, so the query string output is stable
     * regardless of HashMap iteration order.
     */
    public static final Comparator<Entry<String, String>> STRING_MAP_ENTRY_COMPARATOR = new StringMapEntryComparator();

    private Uri originUri;

    private String originUrl;

    private String scheme;

    private String authority;

    private String host;

    private int port;

    private String path;

    private Map<String, String> query = new HashMap<>();

    private String fragment;

    /**
     * Maps a decoded text to the original %uXXXX run it replaced, so toString can put the escape
     * back.
     */
    private final Map<String, String> javascriptUnicodeMapping = new HashMap<>();

    /**
     * construct.
     * 
     * @param originUrl .
     * @throws BadUrlException .
     */
    private PageUri(String originUrl) throws BadUrlException {
        // initialize the origin page info.
        setOriginPageInfo(originUrl);
        // initialize all the fields.
        Uri uri = getOriginUri();
        // Fields are copied from the parsed Uri here; after this point they change independently
        // of originUri and originUrl.
        setScheme(uri.getScheme());
        setAuthority(uri.getAuthority());
        setHost(uri.getHost());
        setPort(uri.getPort());
        setPath(uri.getPath());
        setFragment(uri.getFragment());
        // A name repeated in the query keeps only the first value returned by getQueryParameter,
        // so duplicates collapse to one entry.
        Set<String> queryAttributeNameSet = uri.getQueryParameterNames();
        for (String name : queryAttributeNameSet) {
            String value = uri.getQueryParameter(name);
            addQueryAttribute(name, value);
        }
    }

    /**
     * takes an origin string and convert it to pageUri instance.
     * 
     * @param originUrl The original url .
     * @return A PageUri instance parsed from the originUrl string.
     * @throws BadUrlException .
     */
    public static PageUri create(String originUrl) throws BadUrlException {
        try {
            // Any runtime failure during parsing, such as a null url, is wrapped so callers only
            // ever see BadUrlException.
            return new PageUri(originUrl);
        } catch (BadUrlException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new BadUrlException(ex);
        }
    }

    /**
     * merge the source pageUri parts into target pageUri.
     * 
     * @param sourceUri source pageUri .
     * @return target pageUri after merged.
     */
    public PageUri merge(PageUri sourceUri) {
        return merge(sourceUri, true);
    }

    /**
     * merge source pageUri into target pageUri.
     * 
     * @param sourceUri source pageUri .
     * @param isKeepQueryAttributeValue whether keep query attribute value .
     * @return target pageUri after merged.
     */
    public PageUri merge(PageUri sourceUri, boolean isKeepQueryAttributeValue) {
        // Each non-empty part of the source overrides the matching part of this instance; empty or
        // null parts and port -1 leave this instance's value untouched. This instance is mutated
        // and returned.
        VdnLog.logger().info("PageUri.merge() called with : this = [{}], that = [{}], isKeepQueryAttributeValue = [{}]",
                this, sourceUri, isKeepQueryAttributeValue);
        if (isNull(sourceUri)) {
            VdnLog.logger().error("PageUri.merge() : that is null !");
            return this;
        }
        if (isNotEmptyString(sourceUri.getScheme())) {
            setScheme(sourceUri.getScheme());
        }
        if (isNotEmptyString(sourceUri.getAuthority())) {
            setAuthority(sourceUri.getAuthority());
        }
        if (isNotEmptyString(sourceUri.getHost())) {
            setHost(sourceUri.getHost());
        }
        if (sourceUri.getPort() != -1) {
            setPort(sourceUri.getPort());
        }
        if (isNotEmptyString(sourceUri.getPath())) {
            setPath(sourceUri.getPath());
        }
        if (isNotEmptyString(sourceUri.getFragment())) {
            setFragment(sourceUri.getFragment());
        }
        mergeQuery(sourceUri.getQuery(), isKeepQueryAttributeValue);
        VdnLog.logger().info("PageUri.merge() returned : {}", this);
        return this;
    }

    /**
     * merge a query map into the query of this pageUri.
     * 
     * @param sourceQuery source query map .
     * @param isKeepQueryAttributeValue whether keep query attribute value .
     * @return this pageUri after merged.
     */
    public PageUri mergeQuery(Map<String, String> sourceQuery, boolean isKeepQueryAttributeValue) {
        if (isNull(sourceQuery) || sourceQuery.isEmpty()) {
            return this;
        }
        for (Entry<String, String> entry : sourceQuery.entrySet()) {
            // With keep set, keys already present retain their current value; otherwise source
            // values overwrite.
            if (isKeepQueryAttributeValue && containQueryAttribute(entry.getKey())) {
                continue;
            }
            addQueryAttribute(entry.getKey(), entry.getValue());
        }
        return this;
    }

    /**
     * copy all the parts of the given pageUri into this one.
     * 
     * @param pageUri .
     * @return this .
     */
    public PageUri set(PageUri pageUri) {
        VdnLog.logger().info("PageUri.set() called with : this = [{}], that = [{}]", this, pageUri);
        if (isNull(pageUri)) {
            VdnLog.logger().error("PageUri.set() : that is null !");
            return this;
        }
        this.scheme = pageUri.scheme;
        this.authority = pageUri.authority;
        this.host = pageUri.host;
        this.port = pageUri.port;
        this.path = pageUri.path;
        // The query map is shared rather than copied, so later query edits on either instance show
        // in both. originUrl, originUri and the unicode mapping are not copied.
        this.query = pageUri.query;
        this.fragment = pageUri.fragment;
        VdnLog.logger().info("PageUri.set() returned : this = {}", this);
        return this;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(getMainPart());
        builder.append(getQueryString());
        builder.append(getFragmentString());
        String result = builder.toString();
        // Each decoded text is put back as its original %uXXXX run. Keys are matched as literal
        // text.
        if (!javascriptUnicodeMapping.isEmpty()) {
            for (String key : javascriptUnicodeMapping.keySet()) {
                result = result.replace(key, javascriptUnicodeMapping.get(key));
            }
        }
        return result;
    }

    /**
     * get an encode uri string.
     * 
     * @return an encode format uri string .
     */
    public String toEncodeString() {
        // Unlike toString, values go through Uri.Builder and are fully percent-encoded; the
        // fragment is passed as already encoded.
        Uri.Builder builder = Uri.parse(getMainPart()).buildUpon();
        builder.encodedFragment(getFragment());
        List<Entry<String, String>> queryMapEntryList = getOrderedQueryMapEntryList();
        for (Entry<String, String> entry : queryMapEntryList) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.toString();
    }

    /**
     * get and concatenate the main part of the uri(exclude query string and fragment).
     * 
     * @return the main part string of the uri(exclude query string and fragment)
     */
    public String getMainPart() {
        StringBuilder builder = new StringBuilder();
        if (isNotEmptyString(getScheme())) {
            builder.append(getScheme());
            builder.append("://");
        }
        // The authority field is not used here; only host and port are written, and port -1 means
        // no port.
        if (isNotEmptyString(getHost())) {
            builder.append(getHost());
        }
        if (getPort() != -1) {
            builder.append(":").append(getPort());
        }
        if (isNotEmptyString(getPath())) {
            builder.append(getPath());
        }
        return builder.toString();
    }

    /**
     * generate a query string to concatenate to a uri(exclude query string and fragment)to get the original uri.
     * 
     * @return A query string(always start with '?'). Empty string will be returned if query map is empty.
     */
    private String getQueryString() {
        Map<String, String> queryMap = getQuery();
        if (queryMap.isEmpty()) {
            return "";
        }
        List<Entry<String, String>> queryMapEntryList = getOrderedQueryMapEntryList();
        StringBuilder builder = new StringBuilder();
        builder.append("?");
        for (Entry<String, String> entry : queryMapEntryList) {
            builder.append(entry.getKey());
            builder.append("=");
            // Values are stored decoded; only the characters that would split or cut the value on
            // reparsing are escaped again ('%' first), the rest is written as is.
            builder.append(String.valueOf(entry.getValue()).replace("%", "%25").replace("&", "%26")
                    .replace("#", "%23").replace("+", "%2B"));
            builder.append("&");
        }
        // Drops the trailing '&'; the map is non-empty here, so at least one was appended.
        builder.deleteCharAt(builder.length() - 1);
        return builder.toString();
    }

    /**
     * get the query map entry list. And sort it by the key.
     * 
     * @return A query entry list ordered by the key of the query map.
     */
    private List<Entry<String, String>> getOrderedQueryMapEntryList() {
        Set<Entry<String, String>> queryEntrySet = getQuery().entrySet();
        List<Entry<String, String>> queryMapEntryList = new LinkedList<Entry<String, String>>(queryEntrySet);
        Collections.sort(queryMapEntryList, STRING_MAP_ENTRY_COMPARATOR);
        return queryMapEntryList;
    }

    /**
     * @return the fragment string(always start with '#')
     */
    private String getFragmentString() {
        if (isEmptyString(getFragment())) {
            return "";
        }
        return "#" + getFragment();
    }

    /**
     * transform the uri to an instance of android's standard Uri. You can use
     * <code>uri.getQueryParameter(key)</code> to get the query value from the instance.
     * 
     * @return An instance of android's standard {@link Uri}
     */
    public Uri toAndroidUri() {
        return Uri.parse(toString());
    }

    public String getSnapshot() {
        return String.format("%s|%s", getOriginUrl(), toString());
    }

    public boolean containQueryAttribute(String name) {
        return getQuery().containsKey(name);
    }

    public String getQueryAttribute(String name) {
        return getQuery().get(name);
    }

    public void addQueryAttribute(String name, String value) {
        getQuery().put(name, value);
    }

    public String removeQueryAttribute(String name) {
        return getQuery().remove(name);
    }

    public boolean getQueryAttributeAsBoolean(String name) {
        String value = getQueryAttribute(name);
        // Null or empty counts as false; otherwise only a case-insensitive "true" yields true.
        if (isEmptyString(value)) {
            return false;
        }
        return Boolean.parseBoolean(value);
    }

    /**
     * parse the url into the origin uri. Javascript unicode escapes (%uXXXX) are replaced by their url encoded text
     * before parsing and remembered so that they can be restored later. The origin url is kept as given.
     * 
     * @param originUrl The url to parse.
     * @throws BadUrlException Throws when the url is a bad url, can not be parsed.
     */
    public void setOriginPageInfo(String originUrl) throws BadUrlException {
        try {
            // Matches runs of consecutive escapes, e.g. "%u4E2D%u6587" as one group, so the whole
            // run maps to one key.
            Pattern unicodePattern = Pattern.compile("(%u[0-9a-fA-F]{2,4})+");
            Matcher unicodeMatcher = unicodePattern.matcher(originUrl);
            String urlStringCanBeEncoded = originUrl;
            while (unicodeMatcher.find()) {
                String urlPart = unicodeMatcher.group(0);
                String javascriptUnicodeKey = Utils.decodeJavascriptUnicode(urlPart);
                // The decoded text is URL-encoded in UTF-8 so android's Uri parser can read it.
                String decodedJavascriptUnicode = URLEncoder.encode(javascriptUnicodeKey, "UTF-8");
                javascriptUnicodeMapping.put(javascriptUnicodeKey, urlPart);
                // Replaces every occurrence of the run, not only the one just matched.
                urlStringCanBeEncoded = urlStringCanBeEncoded.replace(urlPart, decodedJavascriptUnicode);
            }
            this.originUri = Uri.parse(urlStringCanBeEncoded);
            // Set only after parsing succeeds, so a failure leaves originUrl unchanged.
            this.originUrl = originUrl;
        } catch (Exception ex) {
            throw new BadUrlException(ex);
        }
    }

    public Uri getOriginUri() {
        return originUri;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    /**
     * @return the scheme
     */
    public String getScheme() {
        return scheme;
    }

    /**
     * @param scheme the scheme to set
     */
    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    /**
     * @return the authority
     */
    public String getAuthority() {
        return authority;
    }

    /**
     * @param authority the authority to set
     */
    public void setAuthority(String authority) {
        this.authority = authority;
    }

    /**
     * @return the host
     */
    public String getHost() {
        return host;
    }

    /**
     * @param host the host to set
     */
    public void setHost(String host) {
        this.host = host;
    }

    /**
     * @return the port
     */
    public int getPort() {
        return port;
    }

    /**
     * @param port the port to set
     */
    public void setPort(int port) {
        this.port = port;
    }

    /**
     * @return the path
     */
    public String getPath() {
        return path;
    }

    /**
     * @param path the path to set
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * @return the query
     */
    public Map<String, String> getQuery() {
        return query;
    }

    /**
     * @return the fragment
     */
    public String getFragment() {
        return fragment;
    }

    /**
     * @param fragment the fragment to set
     */
    public void setFragment(String fragment) {
        this.fragment = fragment;
    }

    private static class StringMapEntryComparator implements Comparator<Entry<String, String>> {

        @Override
        public int compare(Entry<String, String> lhs, Entry<String, String> rhs) {
            // Keys are assumed non-null; a null key throws NullPointerException while sorting.
            return lhs.getKey().compareTo(rhs.getKey());
        }

    }

}

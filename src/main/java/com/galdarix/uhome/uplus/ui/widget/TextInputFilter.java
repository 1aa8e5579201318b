/*
 * Input filters for text fields that reject or trim edits and report the reason through an
 * optional listener. The base class holds the listener and two notify helpers, and as a filter it
 * accepts every edit. LengthFilter trims an edit to the room left under a char limit. EmojiFilter
 * adds a whitespace check and a character-set check in front of that trim. RegExpFilter either
 * keeps only matching text or drops non-matching edits, under its own limit, and SpecialFilter
 * drops edits that contain angle brackets.
 */
package com.galdarix.uhome.uplus.ui.widget;

import android.text.InputFilter;
import android.text.Spanned;

import com.galdarix.uhome.uplus.log.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextInputFilter implements InputFilter {

    /**
     * Equal to Integer.MAX_VALUE, the value RegExpFilter treats as no length limit.
     */
    public static final int UNLIMIT_LEN = Integer.MAX_VALUE;

    public interface OnInputListner {
        enum ErrorType {
            /**
             * 输入长度超出限制
             */
            OVER_LENGTH,
            /**
             * 非法输入，如 < >
             */
            INVALID_INPUT,
        }

        void onError(ErrorType errorType);
    }

    private OnInputListner inputListner;

    public OnInputListner getInputListner() {
        return inputListner;
    }

    public void setInputListner(OnInputListner inputListner) {
        this.inputListner = inputListner;
    }

    protected void notifyInputInvalid() {
        if (null != inputListner) {
            // Nothing happens when no listener is set; the over-length notice below behaves the
            // same way.
            inputListner.onError(TextInputFilter.OnInputListner.ErrorType.INVALID_INPUT);
        }
    }
    protected void notifyInputOverLength() {
        if (null != inputListner) {
            inputListner.onError(TextInputFilter.OnInputListner.ErrorType.OVER_LENGTH);
        }
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                               int dstart, int dend) {
        // Returning null tells the text view to keep the edit unchanged, an empty string removes
        // it, and any other sequence replaces it.
        return null;
    }

    /**
     * UTF-16
     *
     */
    public static class EmojiFilter extends LengthFilter {

        public EmojiFilter() {
            this(Integer.MAX_VALUE);
        }

        public EmojiFilter(int max) {
            super(max);
        }


        public static boolean containsEmoji(String source) {

            // Scans the whole source string, not only the start..end range passed to filter.
            int len = source.length();

            for (int i = 0; i < len; i++) {
                char codePoint = source.charAt(i);

                if (!isEmojiCharacter(codePoint)) {
                    // Returns true at the first char outside the accepted set. Surrogate halves
                    // (0xD800 to 0xDFFF) are outside it, so any character stored as a surrogate
                    // pair, which includes most emoji, makes this true; so does any control char
                    // below 0x20 other than 0, tab, LF or CR.
                    return true;
                }
            }

            return false;
        }

        private static boolean isEmojiCharacter(char codePoint) {

            return (codePoint == 0x0) ||
                    (codePoint == 0x9) ||
                    (codePoint == 0xA) ||
                    (codePoint == 0xD) || isRangeEmoji(codePoint);
        }


        /**
         * 是否是空格
         */
        private static boolean isSpace(String str) {
            String regex = "\\s*";
            Pattern p = Pattern.compile(regex);

            return p.matcher(str).matches();
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String sourceStr = source.toString();
            //空格不允许
            if (isSpace(sourceStr)) {
                return "";
            }

            if (containsEmoji(source.toString())) {
                notifyInputInvalid();
                return "";
            }

            // Only text that passes both checks reaches the length trim.
            return super.filter(source, start, end, dest, dstart, dend);
        }

        private static boolean isRangeEmoji(char codePoint) {

            return (codePoint >= 0x20 && codePoint <= 0xD7FF) ||
                    (codePoint >= 0xE000 && codePoint <= 0xFFFD) ||
                    (codePoint >= 0x10000 && codePoint <= 0x10FFFF);
        }
    }

    public static class RegExpFilter extends TextInputFilter{

        private String regExp;
        private int maxLen = Integer.MAX_VALUE;
        /**
         * When true, only the parts of the edit that match are kept; when false, the whole edit
         * must match.
         */
        private boolean keepValide;

        public RegExpFilter(String regExp, int maxLen, boolean keepValide){
            this.regExp = regExp;
            this.maxLen = maxLen;
            this.keepValide = keepValide;
        }
        public RegExpFilter(String regExp){
            this(regExp,Integer.MAX_VALUE);
        }
        public RegExpFilter(String reg, int maxLen){
            this(reg,maxLen,false);
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            int[] sourceTag = new int[]{start, end};
            int[] destTag = new int[]{dstart, dend};
            if(keepValide){
                return keepValideFilter(source, sourceTag, dest, destTag);
            }else{
                return unkeepValideFilter(source, sourceTag, dest, destTag);
            }
        }

        /**
         * 校验字符串中的有效字符，如果不匹配的，则过滤掉,如除数字外的字符，index=0,end=1<br>即求 P(s)=s中符合正则的部分,<br>
         * 返回符合reg和maxLen的source
         * @param line start，end
         * @param dindex dstart，dend
         */
        public CharSequence keepValideFilter(CharSequence source, int[] line, Spanned dest, int[] dindex){
            int start = line[0], end = line[1];
            int dstart = dindex[0],dend = dindex[1];
            Log.logger().debug("jalen source="+source+", start ="+start+", end="+end);
            Log.logger().debug("jalen dest  ="+dest+", dstart="+dstart+", dend="+dend);

            String res = "";
            // For example, regExp "[0-9]" applied to "a1b2" collects "12".
            CharSequence sub = source.subSequence(start,end);
            Pattern pattern = Pattern.compile(regExp);
            Matcher matcher = pattern.matcher(sub);
            while (matcher.find()) {
                res += matcher.group();
                Log.logger().debug("matcher.group()="+matcher.group());
            }
            // From here start and end index into res rather than source, so the length check uses
            // the filtered text.
            start=0;
            end=res.length();
            Log.logger().debug("start="+start+", end="+end);
            if(end<=0){
                return "";
            }
            CharSequence item;
            if(maxLen==Integer.MAX_VALUE){
                item = null;
            }else{
                // Room left is maxLen minus the dest chars outside the replaced span. For example,
                // with maxLen 5, dest "abc", nothing selected and res "1234", keep is 2, so "12"
                // is returned and over-length is notified.
                int keep = maxLen- (dest.length()-(dend-dstart));
                if (keep <= 0) {
                    notifyInputOverLength();
                    item = "";
                } else if (keep >= end - start) {
                    item = res; // keep original
                } else {
                    keep += start;
                    // Backs off one char rather than split a surrogate pair; if nothing remains,
                    // the edit is dropped without a notice.
                    if (Character.isHighSurrogate(res.charAt(keep - 1))) {
                        --keep;
                        if (keep == start) {
                            return "";
                        }
                    }
                    notifyInputOverLength();
                    item =res.subSequence(start, keep);
                }
            }
            return item;
        }
        /**
         * 整段source需符合正则，否则整体过滤掉；再校验长度
         * @param line start，end
         * @param dindex dstart，dend
         */
        private CharSequence unkeepValideFilter(CharSequence source, int[] line, Spanned dest, int[] dindex){
            int start = line[0], end = line[1];
            int dstart = dindex[0],dend = dindex[1];
            Log.logger().debug("jalen source="+source+", start ="+start+", end="+end);
            Log.logger().debug("jalen dest  ="+dest+", dstart="+dstart+", dend="+dend);

            CharSequence item;
            // Pattern.matches requires the whole source to match, not just a part; an empty
            // source, such as a deletion, skips the check.
            if(source.length() > 0 && !Pattern.matches(regExp, source)){
                Log.logger().debug("invalide");
                notifyInputInvalid();
                item = "";
            } else if(maxLen==Integer.MAX_VALUE){
                return null;
            } else{
                // The check is all or nothing: an edit that does not fit is dropped whole rather
                // than trimmed. With maxLen 11 and 10 chars in dest, inserting "12" needs 2 places
                // but only 1 fits, so the result is "".
                if ((maxLen- (dest.length()-(dend-dstart))) >= end - start) {
                    return null; // keep original
                }
                Log.logger().debug("outlen");
                item = "";
                notifyInputOverLength();
            }
            return item;
        }
    }

    /**
     * 长度限制 请设置最大长度
     *
     */
    public static class LengthFilter extends TextInputFilter {

        private int mMax;

        public LengthFilter(int max) {
            super();
            mMax = max;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            int keep;
            CharSequence item;
            // Room left after removing the replaced span from dest. With max 10, dest of 8 chars
            // and "xyz" pasted with nothing selected, keep is 2, so "xy" is kept and over-length
            // is notified.
            keep = mMax - (dest.length() - (dend - dstart));
            // With no room left, the whole edit is dropped.
            if (keep <= 0) {
                notifyInputOverLength();
                item = "";
            } else if (keep >= end - start) {
                item = null; // keep original
            } else {
                // Turns the char count into an end index within source.
                keep += start;
                notifyInputOverLength();
                // If the cut would leave a lone high surrogate, that half is dropped too; if
                // nothing remains the edit is removed, and the over-length notice has already
                // fired.
                if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                    --keep;
                    if (keep == start) {
                        return "";
                    }
                }
                item = source.subSequence(start, keep);

            }
            return item;
        }

        public int getMax() {
            return mMax;
        }

        public void setMax(int max) {
            // Takes effect on the next edit; text already in the field is not trimmed.
            mMax = max;
        }
    }


    public static class SpecialFilter extends TextInputFilter{

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Any < or > anywhere in the source rejects the entire edit, not only those
            // characters.
            Matcher m = Pattern.compile("[<>]").matcher(source.toString());
            if (m.find()) {
                notifyInputInvalid();
                return "";
            }
            return null;
        }
    }
}

/*
 * Holds the three parts of a push message body: extData, view and extParam. Gson does not fill it
 * by reflection, because the JsonAdapter annotation routes every Body through BodyDeserializer.
 * The fields are protected so that deserializer, in the same package, can assign view and extParam
 * directly. Equality, hash and string form all cover the same three fields, and any of them may be
 * null.
 */
package com.galdarix.uhome.uppush.model;

import com.google.gson.annotations.JsonAdapter;

import java.io.Serializable;
import java.util.Objects;

/**
 * Any Gson instance, including the plain one in UpPushMessage.build, uses this adapter for Body
 * values.
 */
@JsonAdapter(BodyDeserializer.class)
public class Body implements Serializable {
    private static final long serialVersionUID = 6404041638854596267L;
    protected ExtData extData;
    /**
     * The fully qualified name picks this package's View.
     */
    protected com.galdarix.uhome.uppush.model.View view;
    protected ExtParam extParam;

    public ExtData getExtData() {
        return extData;
    }

    public void setExtData(ExtData extData) {
        this.extData = extData;
    }

    public com.galdarix.uhome.uppush.model.View getView() {
        return view;
    }

    public void setView(com.galdarix.uhome.uppush.model.View view) {
        this.view = view;
    }

    public ExtParam getExtParam() {
        return extParam;
    }

    public void setExtParam(ExtParam extParam) {
        this.extParam = extParam;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Body body = (Body) o;
        return Objects.equals(extData, body.extData) && Objects.equals(view, body.view) && Objects.equals(extParam, body.extParam);
    }

    @Override
    public int hashCode() {
        return Objects.hash(extData, view, extParam);
    }

    @Override
    public String toString() {
        return "Body{" +
                "extData=" + extData +
                ", view=" + view +
                ", extParam=" + extParam +
                '}';
    }
}

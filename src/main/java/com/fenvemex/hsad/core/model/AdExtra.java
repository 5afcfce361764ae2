package com.fenvemex.hsad.core.model;

import org.json.JSONObject;

/**
 * The "extInfo" object of an ad (extension type 2): the texts of the contact form that
 * ConfirmDialog shows, and the text of the ad's extension button.
 */
public class AdExtra extends JsonModel {
    private String text;
    private String title;
    private String nameHint;
    private String contactHint;
    private String buttonText;
    private String tip;

    /**
     * A null object leaves the fields as they were. Missing keys read as empty strings, not null.
     */
    @Override
    public void parse(JSONObject json) {
        if (json == null) {
            return;
        }
        text = json.optString("text");
        title = json.optString("title");
        nameHint = json.optString("nameHint");
        contactHint = json.optString("contactHint");
        buttonText = json.optString("buttonText");
        tip = json.optString("tip");
    }

    /**
     * Writes into the given object, or a new one, and returns it. A field still null, because
     * parse never ran, adds no key, since put with a null value removes that key.
     */
    @Override
    public JSONObject buildJson(JSONObject object) {
        if (object == null) {
            object = new JSONObject();
        }
        try {
            object.put("text", text);
            object.put("title", title);
            object.put("nameHint", nameHint);
            object.put("contactHint", contactHint);
            object.put("buttonText", buttonText);
            object.put("tip", tip);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Text of the ad's extension button.
     */
    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public String getNameHint() {
        return nameHint;
    }

    public String getContactHint() {
        return contactHint;
    }

    /**
     * Text of the form's submit button.
     */
    public String getButtonText() {
        return buttonText;
    }

    public String getTip() {
        return tip;
    }
}

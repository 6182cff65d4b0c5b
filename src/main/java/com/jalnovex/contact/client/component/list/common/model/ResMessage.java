package com.jalnovex.contact.client.component.list.common.model;

import com.google.gson.Gson;

/**
 * Base of every response and row model. The server may add a result message and an error message
 * to any response; the lists hand both to the script's onLoadData callback.
 */
public class ResMessage {

    private String responseMessage;
    private String errorMessage;

    public String getResponseMessage() {
        return responseMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}

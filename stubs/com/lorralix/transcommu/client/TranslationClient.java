/*
 * Stands in for the translation SDK's client library (com.lorralix.transcommu.client), which can't
 * be had: the calls the SDK's screens make, sent over HTTP to the stand-in translation server
 * (stubs/com/rallabex/standin/translate/TranslationStandIn). The server's address is read from the
 * system property "transcommu.server" (e.g. http://127.0.0.1:8899); there is no built-in address.
 */
package com.lorralix.transcommu.client;

import com.lorralix.transcommu.client.model.LanguageEntry;
import com.lorralix.transcommu.client.model.Meaning;
import com.lorralix.transcommu.client.model.TranslationCatalog;
import com.lorralix.transcommu.client.model.TranslationItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class TranslationClient {
    public static final String SERVER_PROPERTY = "transcommu.server";

    private final String applicationCode;
    private String userName;
    private String password;

    public TranslationClient() {
        this(null);
    }

    public TranslationClient(String applicationCode) {
        this.applicationCode = applicationCode;
    }

    public void setCredentials(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    /**
     * The user of the credentials set, null when none are.
     */
    public String getUserName() {
        return userName;
    }

    public TranslationCatalog getCatalog() throws IOException {
        try {
            JSONObject json = new JSONObject(send("catalog", "app", applicationCode));
            return new TranslationCatalog(json.getString("applicationCode"), json.getBoolean("loginOptional"),
                languages(json.getJSONArray("sourceLanguages")), languages(json.getJSONArray("targetLanguages")));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /**
     * Checks the user name and password with the server; on success they become this client's
     * credentials.
     */
    public void login(String userName, String password) throws IOException {
        send("login", "user", userName, "password", password);
        setCredentials(userName, password);
    }

    public void createAccount(String userName, String password, String email, String firstName, String lastName) throws IOException {
        send("accounts", "user", userName, "password", password, "email", email, "firstName", firstName, "lastName", lastName);
    }

    /**
     * The application's items with their text in the source language and their translations into
     * the target language.
     */
    public TranslationItem[] getItems(int sourceId, int targetId) throws IOException {
        try {
            JSONArray json = new JSONArray(send("items", "app", applicationCode, "source", String.valueOf(sourceId), "target", String.valueOf(targetId)));
            TranslationItem[] items = new TranslationItem[json.length()];
            for (int i = 0; i < items.length; i++) {
                JSONObject item = json.getJSONObject(i);
                JSONArray translations = item.getJSONArray("translations");
                Meaning[] meanings = new Meaning[translations.length()];
                for (int j = 0; j < meanings.length; j++) {
                    meanings[j] = meaning(translations.getJSONObject(j));
                }
                items[i] = new TranslationItem(item.getInt("id"), meaning(item.getJSONObject("source")), meanings);
            }
            return items;
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /**
     * Submits the logged-in user's translation of an item into a language; returns it as stored.
     */
    public Meaning submitTranslation(int itemId, int languageId, String text, String context) throws IOException {
        try {
            return meaning(new JSONObject(send("translations", "user", userName, "password", password,
                "item", String.valueOf(itemId), "language", String.valueOf(languageId), "text", text, "context", context)));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static LanguageEntry[] languages(JSONArray json) throws JSONException {
        LanguageEntry[] languages = new LanguageEntry[json.length()];
        for (int i = 0; i < languages.length; i++) {
            JSONObject language = json.getJSONObject(i);
            languages[i] = new LanguageEntry(language.getInt("id"), language.getString("name"));
        }
        return languages;
    }

    private static Meaning meaning(JSONObject json) throws JSONException {
        return new Meaning(json.getString("author"), json.getString("text"), json.getString("context"));
    }

    /**
     * POSTs the name/value pairs form-encoded to the server's path; the reply's body, or an
     * IOException with the server's message for any status but 200.
     */
    private static String send(String path, String... params) throws IOException {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null) {
            throw new IOException("No translation server set (system property " + SERVER_PROPERTY + ")");
        }
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            if (params[i + 1] != null) {
                form.append(form.length() == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(server + "/" + path).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            int status = conn.getResponseCode();
            InputStream in = status == 200 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                in.close();
            }
            if (status != 200) {
                throw new IOException(status + " " + body.toString("UTF-8"));
            }
            return body.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}

/*
 * Signs a user in. The button checks both fields and posts them as form fields on the app's shared
 * Volley queue. A reply whose status is the string "true" saves the token, opens MainActivity and
 * closes this screen. Any other status shows the server's message, a reply that is not the
 * expected JSON shows a parse toast, and network failures go through VolleyErrors.
 */
package com.renralio.comafrica.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.renralio.comafrica.MainActivity;
import com.renralio.comafrica.R;
import com.renralio.comafrica.utils.MySingleton;
import com.renralio.comafrica.utils.SharePref;
import com.renralio.comafrica.utils.VolleyErrors;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs in with email and password. The token the server issues is stored under R.string.token,
 * and MainActivity opens.
 */
public class LoginAct extends AppCompatActivity {
    private EditText email;
    private EditText password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        email = findViewById(R.id.email);
        password = findViewById(R.id.password);
        findViewById(R.id.login).setOnClickListener(v -> login());
    }

    private void login() {
        // The email is trimmed but the password is sent exactly as typed, so a space in it counts.
        String mail = email.getText().toString().trim();
        String pass = password.getText().toString();
        // If either field is empty the method stops here and sends no request.
        if (mail.isEmpty() || pass.isEmpty()) {
            Toast.makeText(this, R.string.empty_login, Toast.LENGTH_SHORT).show();
            return;
        }
        StringRequest request = new StringRequest(Request.Method.POST, getString(R.string.login), response -> {
            try {
                JSONObject reply = new JSONObject(response);
                // A reply without status, or a successful one without token, throws JSONException
                // and lands in the parse toast, so nothing is stored.
                if (reply.getString("status").equals("true")) {
                    SharePref.getInstance().saveStringToPreferences(getString(R.string.token), reply.getString("token"), getApplicationContext());
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    // finish drops the login screen from the back stack, so Back from MainActivity
                    // does not return here.
                    finish();
                } else {
                    Toast.makeText(this, reply.optString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                Toast.makeText(this, "Error: Could not Parse", Toast.LENGTH_SHORT).show();
            }
        }, error -> VolleyErrors.toast(this, error)) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("Email", mail);
                params.put("Password", pass);
                return params;
            }
        };
        MySingleton.getInstance(this).addToRequestQueue(request);
    }
}

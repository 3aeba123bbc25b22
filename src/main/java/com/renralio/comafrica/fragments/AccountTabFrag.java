/*
 * Loads the signed-in account's devices into a list when the view is made. The stored token, or an
 * empty string if none is stored, is appended to the devices URL. The reply's data array is turned
 * into Device objects with Gson and shown through a DevicesAdapter. The reply arrives later on the
 * main thread, so both callbacks first check that the fragment is still attached.
 */
package com.renralio.comafrica.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.renralio.comafrica.R;
import com.renralio.comafrica.adapters.DevicesAdapter;
import com.renralio.comafrica.model.Device;
import com.renralio.comafrica.utils.MySingleton;
import com.renralio.comafrica.utils.SharePref;
import com.renralio.comafrica.utils.VolleyErrors;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account's devices, each with its own logout.
 */
public class AccountTabFrag extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account, container, false);
        RecyclerView list = view.findViewById(R.id.devices_list);
        String token = SharePref.getInstance().getStringValueFromPreference(getString(R.string.token), "", requireContext());
        StringRequest request = new StringRequest(Request.Method.GET, getString(R.string.devices) + token, response -> {
            // Without this check, requireContext below would throw if the fragment had been
            // removed before the reply arrived.
            if (!isAdded()) {
                return;
            }
            try {
                JSONObject reply = new JSONObject(response);
                // A status other than "true" shows the message, but the data array is still read
                // afterwards.
                if (!reply.getString("status").equals("true")) {
                    Toast.makeText(requireContext(), reply.optString("message"), Toast.LENGTH_SHORT).show();
                }
                // A missing data array throws JSONException and shows the parse toast. An empty
                // one gives an empty list.
                Device[] devices = new Gson().fromJson(reply.getJSONArray("data").toString(), Device[].class);
                list.setAdapter(new DevicesAdapter(new ArrayList<>(Arrays.asList(devices)), R.layout.devices_list_items, requireContext()));
            } catch (JSONException e) {
                Toast.makeText(requireContext(), "Error: Could not Parse", Toast.LENGTH_SHORT).show();
            }
        }, error -> {
            if (isAdded()) {
                VolleyErrors.toast(requireContext(), error);
            }
        });
        MySingleton.getInstance(requireContext()).addToRequestQueue(request);
        return view;
    }
}

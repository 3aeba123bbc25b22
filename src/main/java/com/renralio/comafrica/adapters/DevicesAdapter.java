/*
 * Displays Device entries with a name, a country and a phone or laptop icon, and lets the user log
 * a device out from its row. Tapping the logout text calls deviceLogOut, which sends a GET request
 * through the shared Volley queue. On a JSON reply it shows the server's message, clears the
 * stored token, removes every entry with that device id from the list passed to the constructor,
 * and redraws. Taps elsewhere on a row go to the optional ItemClickListener with the adapter
 * position.
 */
package com.renralio.comafrica.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.renralio.comafrica.R;
import com.renralio.comafrica.model.Device;
import com.renralio.comafrica.utils.MySingleton;
import com.renralio.comafrica.utils.SharePref;
import com.renralio.comafrica.utils.VolleyErrors;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DevicesAdapter extends RecyclerView.Adapter<DevicesAdapter.ViewHolder> {

    private Context context;
    private int rowLayout;
    /**
     * Overwritten on each bind, so after binding it points at whichever row was bound last; the
     * logout click uses boundDevice instead.
     */
    Device device;
    List<Device> devices;
    private ItemClickListener clickListener;

    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    public DevicesAdapter(List<Device> devices, int rowLayout, Context context) {
        this.devices = devices;
        this.context = context;
        this.rowLayout = rowLayout;


    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.devices_list_items, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        device = devices.get(position);
        // This final copy is what the click listener captures, so a tap logs out this row's device
        // even after later binds change the device field.
        final Device boundDevice = device;

        holder.device_name.setText(device.getDeviceName());
        holder.country.setText(device.getCountry());
        // Any type other than "Phone", compared ignoring case, gets the laptop icon; getDeviceType
        // must not return null here.
        if(device.getDeviceType().equalsIgnoreCase("Phone")){
            holder.device_icon.setImageResource(R.mipmap.smartphone_device);

        }else{
            holder.device_icon.setImageResource(R.mipmap.laptop_device);
        }

        holder.device_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String deviceId = boundDevice.getDeviceId();
                deviceLogOut(deviceId);
                // This runs as soon as the request is queued. The row goes when the response
                // arrives.
                notifyDataSetChanged();

            }
        });

    }

    @Override
    public int getItemCount() {
        return devices == null ? 0 : devices.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView device_name, country, device_logout;
        ImageView device_icon;


        public ViewHolder(View itemView) {
            super(itemView);

            device_name = itemView.findViewById(R.id.device_name);
            country = itemView.findViewById(R.id.device_country);
            device_icon = itemView.findViewById(R.id.device_icon);
            device_logout = itemView.findViewById(R.id.device_logout);

            // Each row view is stored as its own tag.
            itemView.setTag(itemView);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // Row taps are dropped while no listener is set; the position can be -1 if the row was
            // removed before the tap is handled.
            if (clickListener != null) clickListener.onClick(view, getAdapterPosition());
        }


    }

    public interface ItemClickListener {
        void onClick(View view, int position);
    }

    /*
        Method calling logout api
     */
    private void deviceLogOut(String deviceId) {

        // The device id is appended directly to the string resource with no separator or escaping,
        // so for id 42 the request goes to that resource text followed by 42.
        String deviceLogOutUrl = context.getString(R.string.deviceLogOut) + deviceId;

        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                deviceLogOutUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    // The response must be a JSON object with a "message" string. Otherwise the
                    // JSONException is only logged, and neither the toast, the token reset nor the
                    // row's removal happens.
                    JSONObject obj = new JSONObject(response);
                    String message = obj.getString("message");

                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

                    //clear the stored token
                    SharePref.getInstance().saveStringToPreferences(context.getResources().getString(R.string.token), "", context);
                    // Walks backward so removing an entry doesn't shift indices still to be
                    // checked, and removes every entry with the id, duplicates included. Ids [a,
                    // b, a] with "a" check index 2, then 1, then 0, leaving [b]. This is the
                    // caller's own list, so the caller sees the removal too.
                    for (int i = devices.size() - 1; i >= 0; i--) {
                        if (deviceId.equals(devices.get(i).getDeviceId())) {
                            devices.remove(i);
                        }
                    }
                    notifyDataSetChanged();


                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Network and HTTP errors only show a toast; the list and the stored token stay
                // unchanged.
                VolleyErrors.toast(context, error);

            }
        }) {

            /* Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Only this Accept header is sent; the request names the device solely by the id
                // in the URL.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                return headers;
            }

        };

        // Adding request to request queue
        MySingleton.getInstance(context).addToRequestQueue(stringRequest);
    }
}

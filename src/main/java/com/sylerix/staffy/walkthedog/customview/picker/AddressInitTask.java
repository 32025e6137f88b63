/*
 * Works in two steps: doInBackground parses the file into nested insertion-ordered maps and keeps
 * the execute arguments, then onPostExecute, on the main thread, builds the picker from that map
 * and shows it. The result never returns to the caller; it is only posted on the default EventBus
 * when the user confirms. Each instance can run once, as AsyncTask requires.
 */
package com.sylerix.staffy.walkthedog.customview.picker;

import android.content.Context;
import android.os.AsyncTask;

import com.sylerix.walkthedog.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;
import event.AddressPickedEvent;

/**
 * Reads the province / city / district list from res/raw/address.csv (one "province,city,district"
 * line each, in display order) off the main thread, then shows an AddressPicker at the province,
 * city and district given to execute ("" picks the first). The chosen place is posted as an
 * AddressPickedEvent reading "province,city,district", the form AddressDetailsActivity shows.
 */
public class AddressInitTask extends AsyncTask<String, Void, Map<String, Map<String, List<String>>>> {
    private final Context context;
    /**
     * The execute arguments: province, city, district. Set in doInBackground and read in
     * onPostExecute, so execute needs at least three strings.
     */
    private String[] selected;

    public AddressInitTask(Context context) {
        this.context = context;
    }

    @Override
    protected Map<String, Map<String, List<String>>> doInBackground(String... params) {
        selected = params;
        // LinkedHashMap keeps the order in which names first appear in the file, which is the
        // order the wheels show.
        Map<String, Map<String, List<String>>> provinces = new LinkedHashMap<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getResources().openRawResource(R.raw.address), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // A line without three comma-separated fields cannot be indexed below.
                String[] parts = line.split(",");
                // Lines sharing a province and city gather into one list. Example: "A,B,x" and
                // "A,B,y" give A → {B → [x, y]}.
                Map<String, List<String>> cities = provinces.get(parts[0]);
                if (cities == null) {
                    cities = new LinkedHashMap<>();
                    provinces.put(parts[0], cities);
                }
                List<String> districts = cities.get(parts[1]);
                if (districts == null) {
                    districts = new ArrayList<>();
                    cities.put(parts[1], districts);
                }
                districts.add(parts[2]);
            }
        } catch (IOException e) {
            // A read failure is rethrown unchecked, so the task fails and no picker is shown.
            throw new IllegalStateException(e);
        }
        return provinces;
    }

    @Override
    protected void onPostExecute(Map<String, Map<String, List<String>>> provinces) {
        AddressPicker picker = new AddressPicker(context, provinces);
        picker.setSelectedItem(selected[0], selected[1], selected[2]);
        picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
            @Override
            public void onAddressPicked(String province, String city, String district) {
                // Joins the three names with commas, in picker order.
                EventBus.getDefault().post(new AddressPickedEvent(province + "," + city + "," + district));
            }
        });
        picker.show();
    }
}

/*
 * Holds the chosen province, city and district as strings and refills the lower wheels from the
 * nested map whenever a higher one changes: the province wheel calls refreshCities, which always
 * ends in refreshDistricts. addWheels builds the three wheels in order and fills the lower two
 * with a final refreshCities. onSubmit reports whatever the three strings hold at that moment.
 */
package com.sylerix.staffy.walkthedog.customview.picker;

import android.content.Context;
import android.widget.LinearLayout;

import com.sylerix.staffy.walkthedog.customview.WheelView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Province, city and district wheels over a province → city → districts map. Changing the province
 * or city moves the wheels below it to their first entry.
 */
public class AddressPicker extends WheelPicker {

    public interface OnAddressPickListener {
        void onAddressPicked(String province, String city, String district);
    }

    /**
     * Iteration order of the map decides the order of every wheel.
     */
    private final Map<String, Map<String, List<String>>> data;
    private String province, city, district;
    private WheelView cityWheel, districtWheel;
    private OnAddressPickListener onAddressPickListener;

    public AddressPicker(Context context, Map<String, Map<String, List<String>>> data) {
        super(context);
        this.data = data;
    }

    /**
     * A name that is not in the list selects the first entry.
     */
    public void setSelectedItem(String province, String city, String district) {
        this.province = province;
        this.city = city;
        this.district = district;
    }

    public void setOnAddressPickListener(OnAddressPickListener onAddressPickListener) {
        this.onAddressPickListener = onAddressPickListener;
    }

    @Override
    protected void addWheels(LinearLayout row) {
        // The key set is copied into a list so indexOf can give the wheel position.
        final List<String> provinces = new ArrayList<>(data.keySet());
        // An unknown or null province falls back to the first; data must hold at least one
        // province for get(0).
        if (!provinces.contains(province)) {
            province = provinces.get(0);
        }
        WheelView provinceWheel = addWheel(row);
        provinceWheel.setItems(provinces);
        provinceWheel.setSeletion(provinces.indexOf(province));
        provinceWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                province = item;
                refreshCities();
            }
        });
        // City and district wheels are kept in fields because the refresh methods refill them
        // after each change.
        cityWheel = addWheel(row);
        cityWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                city = item;
                refreshDistricts();
            }
        });
        districtWheel = addWheel(row);
        districtWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                district = item;
            }
        });
        // Fills the city and district wheels for the starting province; it must run after both
        // wheels exist.
        refreshCities();
    }

    private void refreshCities() {
        List<String> cities = new ArrayList<>(data.get(province).keySet());
        // A city still in the new province's list stays chosen; otherwise the first city is taken.
        if (!cities.contains(city)) {
            city = cities.get(0);
        }
        cityWheel.setItems(cities);
        cityWheel.setSeletion(cities.indexOf(city));
        refreshDistricts();
    }

    private void refreshDistricts() {
        // Reads the district list straight from the map for the current province and city.
        List<String> districts = data.get(province).get(city);
        if (!districts.contains(district)) {
            district = districts.get(0);
        }
        districtWheel.setItems(districts);
        districtWheel.setSeletion(districts.indexOf(district));
    }

    @Override
    protected void onSubmit() {
        if (onAddressPickListener != null) {
            onAddressPickListener.onAddressPicked(province, city, district);
        }
    }
}

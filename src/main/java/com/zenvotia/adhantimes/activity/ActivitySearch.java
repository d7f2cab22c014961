/*
 * Works in two modes, chosen by the "type" extra. Without "city", it lists every ISO country's
 * display name, sorted and filtered as the user types, and a tap opens a new instance in city mode
 * with that name as "country". In city mode, the search button geocodes "name, country" and lists
 * up to MAX_RESULTS places; a tap saves the place's coordinates and names and opens the settings.
 * The addresses list and the adapter rows are filled together, so a row's position is also the
 * index of its Address.
 */
package com.zenvotia.adhantimes.activity;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.zenvotia.adhantimes.R;
import com.zenvotia.adhantimes.utils.LogUtils;
import com.zenvotia.adhantimes.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Type "country": the countries, filtered as the user types; choosing one opens this screen again
 * with type "city", where the typed name is looked up in that country and the chosen place saved.
 */
public class ActivitySearch extends Utils {

    private static final int MAX_RESULTS = 10;

    private EditText edt_search;
    private ArrayAdapter<String> adapter;
    private final List<Address> addresses = new ArrayList<>();
    private String country;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        country = getIntent().getStringExtra("country");
        boolean city = "city".equals(getIntent().getStringExtra("type"));
        toolbarScreen(R.layout.activity_search, city ? country : getString(R.string.search));
        edt_search = findViewById(R.id.edt_search);
        ListView list = findViewById(R.id.list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        if (city) {
            findViewById(R.id.btn_search).setOnClickListener(v -> searchCity());
            list.setOnItemClickListener((parent, view, position, id) -> saveCity(addresses.get(position)));
        } else {
            findViewById(R.id.btn_search).setVisibility(View.GONE);
            for (String code : Locale.getISOCountries()) {
                // An empty language code makes the Locale a bare country, so getDisplayCountry
                // gives the country's name in the default locale.
                adapter.add(new Locale("", code).getDisplayCountry());
            }
            adapter.sort(String::compareTo);
            edt_search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    adapter.getFilter().filter(s);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            list.setOnItemClickListener((parent, view, position, id) -> {
                // getItem reads the filtered rows, so the country passed on is the one tapped,
                // even while the list is narrowed.
                startActivity(new Intent(this, ActivitySearch.class).putExtra("type", "city")
                        .putExtra("country", adapter.getItem(position)));
                // This instance finishes, so Back from the city screen does not return to the
                // country list.
                finish();
            });
        }
        Analytics("Search");
    }

    private void searchCity() {
        String name = edt_search.getText().toString().trim();
        if (name.isEmpty()) {
            Toast.makeText(this, R.string.search_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        Geocoder geocoder = new Geocoder(this, Locale.ENGLISH);
        String query = name + ", " + country;
        // From API 33, the geocoder answers through a listener that may run off the main thread,
        // so the rows are updated through runOnUiThread. Older versions block in the call, and a
        // failed lookup is only logged, leaving earlier rows shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            geocoder.getFromLocationName(query, MAX_RESULTS, found -> runOnUiThread(() -> showCities(found)));
        } else {
            try {
                showCities(geocoder.getFromLocationName(query, MAX_RESULTS));
            } catch (IOException e) {
                LogUtils.i("city search failed: " + e.getMessage());
            }
        }
    }

    private void showCities(List<Address> found) {
        // Both lists are cleared first so that results from an earlier search never remain; an
        // empty result empties the list.
        addresses.clear();
        addresses.addAll(found);
        adapter.clear();
        for (Address address : found) {
            adapter.add(getString(R.string.lblcitycountry, address.getLocality(), address.getAdminArea(), address.getCountryName()));
        }
    }

    private void saveCity(Address address) {
        saveString(USER_LAT, String.valueOf(address.getLatitude()));
        saveString(USER_LNG, String.valueOf(address.getLongitude()));
        SavePref(USER_CITY, address.getLocality());
        SavePref(USER_STATE, address.getAdminArea());
        SavePref(USER_COUNTRY, address.getCountryName());
        startActivity(new Intent(this, ActivitySettings.class));
        finish();
    }
}

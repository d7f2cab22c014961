/*
 * Creates a PreferenceManager in onCreate and inflates preference XML into its screen through
 * addPreferencesFromResource. It binds that screen to a ListView that the fragment makes as its
 * view. Binding runs whenever both exist, so XML can be added before or after the view is created.
 * Every hidden call goes through call, and any reflection failure becomes an
 * IllegalStateException.
 */
package com.zenvotia.adhantimes.preference;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * A support Fragment that shows android.preference XML in a list. PreferenceManager's
 * constructor and its inflate and screen calls are hidden from apps, so they are reached by
 * reflection.
 */
public class PreferenceFragment extends Fragment {

    private static final int FIRST_REQUEST_CODE = 100;

    private PreferenceManager preferenceManager;
    private ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Constructor<PreferenceManager> constructor =
                    PreferenceManager.class.getDeclaredConstructor(android.app.Activity.class, int.class);
            constructor.setAccessible(true);
            // This must run before addPreferencesFromResource, getPreferenceScreen or
            // findPreference, since all of them use this manager.
            preferenceManager = constructor.newInstance(getActivity(), FIRST_REQUEST_CODE);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getActivity());
        bindPreferences();
        return listView;
    }

    @Override
    public void onDestroyView() {
        // With the view gone, bindPreferences skips binding until onCreateView makes a new list.
        listView = null;
        super.onDestroyView();
    }

    public void addPreferencesFromResource(int resId) {
        // The current root screen is passed in, so a second resource adds its items to the same
        // screen rather than replacing it.
        PreferenceScreen screen = (PreferenceScreen) call("inflateFromResource",
                new Class<?>[]{android.content.Context.class, int.class, PreferenceScreen.class},
                getActivity(), resId, getPreferenceScreen());
        call("setPreferences", new Class<?>[]{PreferenceScreen.class}, screen);
        bindPreferences();
    }

    public PreferenceScreen getPreferenceScreen() {
        return (PreferenceScreen) call("getPreferenceScreen", new Class<?>[0]);
    }

    public Preference findPreference(CharSequence key) {
        return preferenceManager.findPreference(key);
    }

    private void bindPreferences() {
        PreferenceScreen screen = getPreferenceScreen();
        if (screen != null && listView != null) {
            screen.bind(listView);
        }
    }

    private Object call(String name, Class<?>[] types, Object... args) {
        try {
            // The method is looked up by exact name and parameter types on PreferenceManager
            // itself, so a signature that does not match throws here.
            Method method = PreferenceManager.class.getDeclaredMethod(name, types);
            method.setAccessible(true);
            return method.invoke(preferenceManager, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

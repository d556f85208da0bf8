/*
 * Builds the contacts tab: inflates its layout with the app locale applied, hands the contacts
 * list and add button to the hosting MainActivity through its fields, and wires the add button to
 * open a dialog through AppPrefs.appConfig.
 */
package com.synotec.clustercal.activities.main_screen.ui;

import app.state.LocaleHelper;
import app.state.AppPrefs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.resources2.ResourceIds;
import app.resources2.StringIds;

public class ContactsFragment extends Fragment {
    public ContactsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LocaleHelper.applyLocale(this.getContext());
        View vista = inflater.inflate(StringIds.fragmentContacts, container, false);
        MainActivity activity = (MainActivity) this.getActivity();
        // With no hosting activity the view is returned without wiring, so the add button does
        // nothing.
        if (activity == null) {
            return vista;
        } else {
            activity.recyclerViewContacts = (RecyclerView)vista.findViewById(ResourceIds.recyclerViewContacts);
            activity.btnAddContact =(LinearLayout) vista.findViewById(ResourceIds.btnAddContact);
            activity.btnAddContact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // AppPrefs.reloadRequired alone picks the dialog: the add-contact dialog when
                    // true, the login dialog when false.
                    if (AppPrefs.reloadRequired) {
                        AppPrefs.appConfig.showAddContactDialog(activity);
                    } else {
                        AppPrefs.appConfig.showLoginDialog(activity);
                    }
                }
            });
            return vista;
        }
    }
}

/*
 * Shows one entry of the menuss string array in tv_content, chosen by the "position" argument,
 * which must be set and must lie inside the array.
 */
package com.weldazo.nelite;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class Menu_fragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int position=getArguments().getInt("position");
        String[] menustr=getResources().getStringArray(R.array.menuss);
        View v=inflater.inflate(R.layout.fragment_layout,container,false);
        TextView tv_menus=(TextView)v.findViewById(R.id.tv_content);
        tv_menus.setText(menustr[position]);
        return v;
    }
}

/*
 * Lets the user choose a theme from a list and turn room icons on or off. Both controls write to a
 * single THEMES record through updateTheme, which loads the stored record, or a new one if none
 * exists, changes only the field it was given and saves it. The list's adapter and holders are
 * inner classes so that a click can reach the fragment's updateTheme and activity.
 */
package com.mirabex.irishome.fragments.settings.themes;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.mirabex.iriscp.generatedTables.THEMES;
import com.mirabex.iriscp.generatedTables.THEMESHelper;
import com.mirabex.irishome.R;
import com.mirabex.irishome.fragments.BaseFragment;
import com.mirabex.irishome.fragments.GenericList;
import com.mirabex.irishome.utils.Themes;
import com.mirabex.irisprotocol.Utils;

public class ThemesFrag extends BaseFragment {
    /**
     * A null argument leaves that field as stored, so a theme click and a switch toggle each
     * change only their own field.
     */
    protected void updateTheme(Integer themeId,Boolean roomIconEnabled){
        THEMESHelper helper=new THEMESHelper(getContext());
        helper.query();
        THEMES themes=helper.get();
        helper.queryComplete();
        // When no record is stored yet, a new one is created so the first change can still be
        // saved.
        if(themes==null)
            themes=new THEMES();
        if(themeId!=null)
            themes.setThemeId(themeId);
        if(roomIconEnabled!=null)
            themes.setRoomIconEnable(roomIconEnabled);
        helper.save(themes);
    }
    public class VH extends RecyclerView.ViewHolder{
        public CardView itemView;
        public TextView textView;
        /**
         * Set on every bind and used as the theme ID when the row is clicked; for example, a click
         * on the third row saves theme ID 2.
         */
        public int position;
        public VH(View itemView) {
            super(itemView);
            this.itemView=(CardView)itemView;
            textView=itemView.findViewById(R.id.theme_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateTheme(position,null);
                    // Recreates the activity so that its screens are built again after the stored
                    // theme changes.
                    getActivity().recreate();
                }
            });
        }
    }
    public class ThemesAdapter extends RecyclerView.Adapter<VH>{
        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            View root=LayoutInflater.from(parent.getContext()).inflate(R.layout.theme_card,parent,false);
            return new VH(root);
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            holder.position=position;
            // Names is indexed by the same position that getItemCount bounds with
            // ThemeStyles.length, so the two arrays must be the same length.
            holder.textView.setText(getResources().getText(Themes.Names[position]));
        }

        @Override
        public int getItemCount() {
            return Themes.ThemeStyles.length;
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.theme_layout,container,false);
        SwitchCompat switchCompat=view.findViewById(R.id.room_icon_switch);
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The setting is saved in the THEMES record and in the value held by Utils.get(),
                // which is what the switch's starting state is read from.
                updateTheme(null,isChecked);
                Utils.get().setRoomIconEnabled(isChecked);
            }
        });
        // The listener is already attached, so if this changes the switch's state the listener
        // runs and writes the same value back.
        switchCompat.setChecked(Utils.get().isRoomIconEnabled());
        RecyclerView recyclerView=view.findViewById(R.id.scroll_list);
        recyclerView.setLayoutManager(new GenericList.GenericLinearLayoutManager(getContext()));
        recyclerView.setAdapter(new ThemesAdapter());
        return view;
    }
}

/*
 * Shows a class's students in a RecyclerView with one checkbox each, where a tick marks the
 * student absent. Ticking writes "A" and unticking writes "P" straight into the student's model
 * object, so the student list itself holds the attendance record. getAttendenceList later reads it
 * back and flattens it into quoted values that the activity posts.
 */
package com.weldazo.nelite.Attendence;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.weldazo.nelite.Models.Attend_Class;
import com.weldazo.nelite.R;

import java.util.ArrayList;
import java.util.List;

public class Attendence_Adapter extends RecyclerView.Adapter<Attendence_Adapter.ViewHolder>{

    Context context;
    List<String > par_list;
    List<Attend_Class> students;

    public Attendence_Adapter (Context context,List<Attend_Class> students) {
        this.context=context;
        this.students=students;
    }

    @Override
    public Attendence_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.single_attendence,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Attend_Class objects=students.get(position);
        // Digits are removed only for display; for example "Name12" is shown as "Name".
        holder.name.setText(objects.getS_name().replaceAll("[0-9]", ""));
        // A recycled row shows this student's own tick, without calling the previous listener.
        holder.chk_att.setOnCheckedChangeListener(null);
        // A student never touched has a null status and so shows unticked.
        holder.chk_att.setChecked("A".equals(objects.getStatus()));

        holder.chk_att.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The listener writes into the captured model object, so the choice survives
                // scrolling and recycling.
                if (isChecked){

                    objects.setStatus("A");
                }
                else {
                    objects.setStatus("P");
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return students.size();
    }

    /**
     * Flattens the students into five entries each, in fixed order: quoted student id, teacher
     * login id, class id, status, then an unquoted ":" as the record separator. For example, a
     * student with id 12, teacher 7, class 3 and no tick gives 'P' as status, and the caller's
     * toString of the list reads "['12', '7', '3', 'P', :]". An empty class gives an empty list.
     */
    public List<String> getAttendenceList (){
        // The list is rebuilt on each call, so repeated submits do not pile up old entries.
        par_list=new ArrayList<>();

        for (int i =0; i<students.size(); i++){
            Attend_Class objects=students.get(i);

            String s_id=objects.getS_id();
            String s_name=objects.getS_name().replaceAll("[0-9]", "");
            String t_id=objects.getLogin_id();
            String class_id=objects.getClass_id();
            // untouched students count as present, a ticked one as absent
            String status=(objects.getStatus()==null ? "P":objects.getStatus());

            par_list.add("'"+s_id+"'");
            par_list.add("'"+t_id+"'");
            par_list.add("'"+class_id+"'");
            par_list.add("'"+status+"'");
            par_list.add(":");

        }
        return par_list;
    }

    /**
     * Holds the name and checkbox views, found once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        CheckBox chk_att;

        public ViewHolder(View itemView) {
            super(itemView);
           name=(TextView) itemView.findViewById(R.id.stu_name);
            chk_att=(CheckBox) itemView.findViewById(R.id.chk_att);
        }
    }
}

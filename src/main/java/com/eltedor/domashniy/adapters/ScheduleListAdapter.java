/*
 * Shows a day's programs, each with its start time as HH:MM, its title and a Glide picture. Each
 * bind parses the program's start string through stringToCalendar, which is public and static so
 * other code can read the same format. A start that fails to parse leaves the time blank instead
 * of failing the row.
 */
package com.eltedor.domashniy.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.eltedor.domashniy.R;
import com.eltedor.domashniy.model.Program;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The day's TV schedule: start time, title and picture of each program.
 */
public class ScheduleListAdapter extends RecyclerView.Adapter<ScheduleListAdapter.ScheduleViewHolder> {

    private final Context context;
    private final List<Program> programs;

    public ScheduleListAdapter(Context context, List<Program> programs) {
        this.context = context;
        this.programs = programs;
    }

    /**
     * Reads a program's start as the API writes it, for example "2017-03-05T19:30:00".
     */
    public static Calendar stringToCalendar(String date) throws ParseException {
        // The pattern carries no zone, so the text is read in the device's default time zone and
        // the Calendar uses that zone too; no conversion takes place.
        Calendar calendar = Calendar.getInstance();
        // parse(String) reads from the start and ignores trailing text, so
        // "2017-03-05T19:30:00+03:00" also parses, but its offset is dropped. A new formatter is
        // made on each call because SimpleDateFormat is not thread-safe.
        calendar.setTime(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).parse(date));
        return calendar;
    }

    @Override
    public ScheduleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_schedule_item, parent, false);
        return new ScheduleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ScheduleViewHolder holder, int position) {
        Program program = programs.get(position);
        try {
            Calendar start = stringToCalendar(program.start);
            // For example, "2017-03-05T07:05:00" gives HOUR_OF_DAY 7 and MINUTE 5, shown as 07:05.
            // HOUR_OF_DAY keeps the 24-hour clock, so 19:30 stays 19:30.
            holder.time.setText(String.format(Locale.getDefault(), "%02d:%02d", start.get(Calendar.HOUR_OF_DAY), start.get(Calendar.MINUTE)));
        } catch (ParseException e) {
            // The text is set on both paths because a recycled holder would otherwise still show
            // the previous program's time.
            holder.time.setText("");
        }
        holder.title.setText(program.title);
        Glide.with(context).load(program.img).error(R.drawable.ic_holder).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return programs.size();
    }

    static class ScheduleViewHolder extends RecyclerView.ViewHolder {
        final TextView time;
        final TextView title;
        final ImageView image;

        ScheduleViewHolder(View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.time);
            title = itemView.findViewById(R.id.title);
            image = itemView.findViewById(R.id.image);
        }
    }
}

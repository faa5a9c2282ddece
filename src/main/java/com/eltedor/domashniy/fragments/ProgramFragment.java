/*
 * Shows a TV schedule as a list with pinned date headers, fetched once the activity exists. The
 * server callback turns each Program into an Item and inserts a Header when the day advances. It
 * also gives each item a duration that runs to the next start, remembers which row is airing now,
 * and drops the last day's group. ProgramAdapter then renders Header and Item rows as two view
 * types and highlights the airing program.
 */
package com.eltedor.domashniy.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.eltedor.domashniy.R;
import com.eltedor.domashniy.adapters.ScheduleListAdapter;
import com.eltedor.domashniy.api.Server;
import com.eltedor.domashniy.model.Program;
import com.eltedor.domashniy.views.PinnedSectionListView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Класс для отображения программы передач.
 */
public class ProgramFragment extends BaseFragment {

    @BindView(R.id.progress)
    ProgressBar progress;
    @BindView(R.id.list)
    PinnedSectionListView mListView;

    public static ProgramFragment newInstance() {
        return new ProgramFragment();
    }

    /**
     * \brief возвращает true, если день next следует сразу после дня date
     */
    public static boolean isNextDay(Calendar date, Calendar next) {
        // The clone keeps the caller's date from shifting. Adding one day rolls over month and
        // year (the last day of a year becomes day 1 of the next), so comparing year and day of
        // year is enough.
        Calendar day = (Calendar) date.clone();
        day.add(Calendar.DAY_OF_YEAR, 1);
        return day.get(Calendar.YEAR) == next.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == next.get(Calendar.DAY_OF_YEAR);
    }

    @Override
    protected String getGoogleAnalyticsScreenName() {
        return "ProgramTV";
    }

    @Override
    protected String getFlurryScreenName() {
        return "Программа передач";
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Server.getTvPrograms(0, 7, new Server.SimpleResponseListener<Program[]>() {
            @Override
            public void onSuccess(Program[] response) {

                List<ItemType> items = new ArrayList<>();

                // lastDate starts at the current time, so the first extra header appears for an
                // item on the day after today, and later days are tracked from there.
                Calendar lastDate = Calendar.getInstance();
                int selection = 0;
                // An empty response leaves nothing to show, so it returns before reading response[0].
                if (response.length == 0) {
                    return;
                }
                Item lastItem = new Item(response[0]);
                // The first program's day always gets a header at row 0, which also stops the
                // trimming loop below.
                items.add(new ProgramFragment.Header(lastItem.mDate.getTimeInMillis()));
                for (int i = 0; i < response.length; i++) {
                    Item item = new Item(response[i]);
                    // A header is added only when the item falls exactly one day after lastDate,
                    // and this is checked before lastDate moves forward.
                    if (isNextDay(lastDate, item.mDate)) {
                        items.add(new ProgramFragment.Header(item.mDate.getTimeInMillis()));
                    }
                    // compare by year and day of year so that month and year changes are detected as well
                    if (item.mDate.get(Calendar.YEAR) > lastDate.get(Calendar.YEAR)
                            || (item.mDate.get(Calendar.YEAR) == lastDate.get(Calendar.YEAR)
                            && item.mDate.get(Calendar.DAY_OF_YEAR) > lastDate.get(Calendar.DAY_OF_YEAR))) {
                        lastDate = item.mDate;
                    }

                    if (i < (response.length - 1)) {
                        // The duration is the gap to the next program's start, and the last
                        // program keeps 0.
                        item.mDuration = new Item(response[i + 1]).mDate.getTimeInMillis() - item.mDate.getTimeInMillis();
                    }

                    // The airing program started before now and ends after now. Its row is the
                    // index it is about to take in items, and a later match overwrites an earlier
                    // one.
                    boolean isFresh = item.mDate.getTimeInMillis() < System.currentTimeMillis();
                    boolean isOld = (item.mDate.getTimeInMillis() + item.mDuration) <= System.currentTimeMillis();
                    if (isFresh && !isOld) {
                        selection = items.size();
                    }
                    items.add(item);
                }

                // Removes rows from the end back to the nearest Header, and the next line then
                // removes that Header too. For example [H1, a, b, H2, c] becomes [H1, a, b], and
                // with a single day the list ends up empty.
                for (int i = items.size() - 1; i >= 0; i--) {
                    ItemType pair = items.get(i);
                    if (pair instanceof Header) {
                        break;
                    }
                    items.remove(pair);
                }

                items.remove(items.size() - 1);

                ProgramAdapter adapter = new ProgramAdapter(getActivity(), 0, items);
                mListView.setAdapter(adapter);

                // Row 0 is always a header, so a found selection is at least 1. The list scrolls
                // to the row just above the airing program.
                if (selection > 0) {
                    mListView.setSelection(selection - 1);
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_program, container, false);
        ButterKnife.bind(this, view);
        mListView.setShadowVisible(false);
        return view;
    }

    public static class Item implements ItemType {
        public Item() {
        }

        /**
         * If parsing the start time throws, the error is printed, mDate is left null and title,
         * type and image stay unset. Otherwise commas in the genre become spaces and double spaces
         * are collapsed: "drama, comedy" becomes "drama  comedy" and then "drama comedy".
         */
        public Item(Program item) {
            Calendar cal = null;
            try {
                cal = ScheduleListAdapter.stringToCalendar(item.start);
                mTitle = item.title;
                mType = item.genre.replace(",", " ").replace("  ", " ");
                mImageUrl = item.img;
            } catch (ParseException e) {
                e.printStackTrace();
            }
            mDate = cal;
        }

        @Override
        public int getItemType() {
            return ItemType.ItemTypes.ITEM.ordinal();
        }

        public String mTitle;
        public String mDescription;
        public String mImageUrl;
        public String mType;
        public Calendar mDate;
        public long mDuration;
    }

    public static class Header implements ItemType {
        public Header(long date) {
            super();
            mDate = date;
        }

        @Override
        public int getItemType() {
            return ItemType.ItemTypes.SECTION.ordinal();
        }

        public String getText() {
            // DateFormat.format accepts the millisecond value as a Number and gives the day with
            // the full US English month name, e.g. "5 March".
            DateFormat format = new SimpleDateFormat("d MMMM", Locale.US);
            return format.format(mDate);
        }

        public long getDate() {
            return mDate;
        }

        /**
         * Epoch milliseconds of the first program in the section, not of midnight.
         */
        private final long mDate;
    }

    /**
     * getItemType returns an ItemTypes ordinal, SECTION 0 and ITEM 1, which ProgramAdapter uses as
     * its view type; its view type count is therefore 2.
     */
    public interface ItemType {

        enum ItemTypes {
            SECTION,
            ITEM,
        }

        int getItemType();
    }

    public static class ViewHolder {

        @BindView(R.id.hours)
        TextView hours;
        @BindView(R.id.minutes)
        TextView minutes;
        @BindView(R.id.type)
        TextView type;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.description)
        TextView description;
        @BindView(R.id.image)
        ImageView image;
        @BindView(R.id.content)
        LinearLayout content;
        @BindView(R.id.progress)
        ProgressBar progress;

        public ViewHolder(View container) {
            ButterKnife.bind(this, container);
        }
    }

    /**
     * Header rows are inflated fresh on every call and bound into the adapter's own date and isNow
     * fields. Program rows are recycled through a ViewHolder kept in the row's tag.
     */
    protected static class ProgramAdapter extends ArrayAdapter<ProgramFragment.ItemType> implements PinnedSectionListView.PinnedSectionListAdapter {

        @BindView(R.id.date)
        TextView date;
        @BindView(R.id.is_now)
        TextView isNow;

        /**
         * Captured once when the adapter is made, so the highlighted program only changes when a
         * new adapter is set.
         */
        private long now = System.currentTimeMillis();

        public ProgramAdapter(Context context, int resource, List<ItemType> objects) {
            super(context, resource, objects);
        }

        /**
         * Walks the view tree depth first. Every TextView gets main_color_text when isBg is true
         * and white otherwise, except the one with id type, which always gets main_color_bg.
         */
        private void setTextColorForChilds(boolean isBg, ViewGroup holder) {
            for (int i = 0; i < holder.getChildCount(); i++) {
                View v = holder.getChildAt(i);
                if (v instanceof ViewGroup) {
                    setTextColorForChilds(isBg, (ViewGroup) v);
                }
                if (v instanceof TextView) {
                    TextView tv = (TextView) v;
                    tv.setTextColor(getContext().getResources().getColor(isBg ? R.color.main_color_text : android.R.color.white));
                    if (v.getId() == R.id.type) {
                        tv.setTextColor(getContext().getResources().getColor(R.color.main_color_bg));
                    }
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            return getItem(position).getItemType();
        }

        @Override
        public int getViewTypeCount() {
            return ItemType.ItemTypes.values().length;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final int type = getItemViewType(position);
            if (type == ItemType.ItemTypes.SECTION.ordinal()) {
                convertView = View.inflate(getContext(), R.layout.view_section_item, null);
                // Binding again points date and isNow at this newly inflated header, so they only
                // ever hold the latest header.
                ButterKnife.bind(this, convertView);
                ProgramFragment.Header header = ((ProgramFragment.Header) getItem(position));
                this.date.setText(header.getText());
                boolean isToday = DateUtils.isToday(header.getDate());
                this.isNow.setVisibility(isToday ? View.VISIBLE : View.GONE);
            } else {
                if (convertView == null) {
                    convertView = View.inflate(getContext(), R.layout.view_program_item, null);
                    convertView.setTag(new ProgramFragment.ViewHolder(convertView));
                }
                ProgramFragment.ViewHolder holder = (ProgramFragment.ViewHolder) convertView.getTag();
                ProgramFragment.Item item = ((ProgramFragment.Item) getItem(position));
                // The bounds are strict, so a program with duration 0, such as the last one, is
                // never marked as airing.
                boolean isItemNow = now > item.mDate.getTimeInMillis() && now < item.mDate.getTimeInMillis() + item.mDuration;
                holder.progress.setVisibility(isItemNow ? View.VISIBLE : View.GONE);
                // The airing row gets a main_color_bg background and white text; the other rows
                // get a white background and main_color_text.
                holder.content.setBackgroundColor(getContext().getResources().getColor(isItemNow ? R.color.main_color_bg : android.R.color.white));
                Glide.with(holder.image.getContext()).load(item.mImageUrl).error(R.drawable.ic_holder).into(holder.image);
                holder.title.setText(item.mTitle);
                holder.type.setText(item.mType);
                // Padded to two digits, so a start at 9:05 shows "09" and "05".
                holder.hours.setText(String.format("%02d", item.mDate.get(Calendar.HOUR_OF_DAY)));
                holder.minutes.setText(String.format("%02d", item.mDate.get(Calendar.MINUTE)));
                setTextColorForChilds(!isItemNow, holder.content);
            }
            return convertView;
        }

        @Override
        public boolean isItemViewTypePinned(int position) {
            // PinnedSectionListView passes the row's view type here, so section rows are pinned.
            return position == ItemType.ItemTypes.SECTION.ordinal();
        }
    }

}

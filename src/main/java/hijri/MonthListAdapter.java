/*
 * Draws one row per entry of dateItems and reads the hosting activity's public fields each time a
 * row binds. month and hijriMode choose the highlighted row, and startDay, startMonth, endDay and
 * endMonth fill its span. The adapter keeps no copy of these fields, so after they change, rows
 * show the new values only once they are rebound.
 */
package hijri;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvonix.CalendarActivity;

import java.util.List;

/**
 * The twelve Hijri months under the grid, one row each ({name, note} from
 * CalendarUtils.parseDateItems). The row of the shown month is highlighted and carries the
 * Gregorian span the grid covers.
 */
public class MonthListAdapter extends RecyclerView.Adapter<MonthListAdapter.Holder> {
	private final List dateItems;
	private final CalendarActivity activity;

	public MonthListAdapter(List dateItems, CalendarActivity activity) {
		this.dateItems = dateItems;
		this.activity = activity;
	}

	/** Row of the shown month: month is Hijri (0..11) unless gregorian, then the grid's first Hijri month is used. */
	public int positionOf(int month, boolean gregorian) {
		// Outside Hijri mode the row is activity.startMonth whatever month is, e.g. startMonth 3
		// highlights row 3.
		return gregorian ? activity.startMonth : month;
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.calendar_month_row, parent, false));
	}

	@Override
	public void onBindViewHolder(Holder holder, int position) {
		String[] item = (String[]) dateItems.get(position);
		holder.name.setText(item[0]);
		holder.note.setText(item[1]);
		boolean shown = position == positionOf(activity.month, !activity.hijriMode);
		// Every branch sets colours and visibility, because recycled holders may come from the
		// highlighted row.
		holder.itemView.setBackgroundColor(shown ? ContextCompat.getColor(activity, R.color.accent) : Color.TRANSPARENT);
		holder.name.setTextColor(shown ? Color.WHITE : Color.BLACK);
		holder.note.setTextColor(shown ? Color.WHITE : Color.DKGRAY);
		holder.span.setVisibility(shown ? View.VISIBLE : View.GONE);
		if (shown) {
			// With startDay 12, startMonth 2, endDay 10 and endMonth 3 in an English locale, this
			// reads "12 March - 10 April".
			holder.span.setText(CalendarUtils.formatNumber(activity.startDay, activity) + " " + DateNames.gregorianMonthName(activity, activity.startMonth)
					+ " - " + CalendarUtils.formatNumber(activity.endDay, activity) + " " + DateNames.gregorianMonthName(activity, activity.endMonth));
		}
	}

	@Override
	public int getItemCount() {
		return dateItems.size();
	}

	static class Holder extends RecyclerView.ViewHolder {
		final TextView name;
		final TextView note;
		final TextView span;

		Holder(View view) {
			super(view);
			name = view.findViewById(R.id.month_name);
			note = view.findViewById(R.id.month_note);
			span = view.findViewById(R.id.month_span);
		}
	}
}

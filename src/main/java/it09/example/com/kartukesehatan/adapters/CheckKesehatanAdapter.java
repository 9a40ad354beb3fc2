/*
 * Fills each list row with one health check record: the NIK, the date, the time and a status line.
 * getView reuses a recycled row or inflates card_services, finds its four TextViews, turns the
 * record's state string into a status label, and splits the stored timestamp into separate date
 * and hour texts. Count and items both come from the list handed to the constructor.
 */
package it09.example.com.kartukesehatan.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import it09.example.com.kartukesehatan.R;
import it09.example.com.kartukesehatan.data.model.CheckKesehatan;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CheckKesehatanAdapter extends ArrayAdapter<CheckKesehatan> {
    private Context context;
    private List<CheckKesehatan> CheckKesehatanList;
    private LayoutInflater layoutInflater;

    public CheckKesehatanAdapter(Context context, List<CheckKesehatan> checkKesehatanList) {
        // The layout id given to super is not used for drawing, because getView inflates its own
        // rows.
        super(context, R.layout.card_services, checkKesehatanList);
        this.context = context;
        this.CheckKesehatanList = checkKesehatanList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return CheckKesehatanList.size();
    }

    @Override
    public CheckKesehatan getItem(int position) {
        return CheckKesehatanList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with a null parent means the layout params on the root of card_services
            // are not applied. A non-null convertView is reused as it is.
            convertView = layoutInflater.inflate(R.layout.card_services, null);
        }

        TextView nikName = convertView.findViewById(R.id.tv_name);
        TextView date = convertView.findViewById(R.id.tv_date);
        TextView jam = convertView.findViewById(R.id.tv_hour);
        TextView status = convertView.findViewById(R.id.tv_status);

        CheckKesehatan checkKesehatan = getItem(position);
        // "high" and "followup" both give the isolation label. Any other state string sets nothing
        // here, and the TextView keeps whatever text it already had.
        if(checkKesehatan.getCheckKesehatanState().equals("low")){
            status.setText("STATUS: SEHAT");
        }
        else if(checkKesehatan.getCheckKesehatanState().equals("medium")){
            status.setText("STATUS: PERIKSA KE KLINIK");
        }
        else if(checkKesehatan.getCheckKesehatanState().equals("high")){
            status.setText("STATUS: PERLU ISOLASI");
        }
        else if(checkKesehatan.getCheckKesehatanState().equals("followup")){
            status.setText("STATUS: PERLU ISOLASI");
        }

        // getDate() is expected in "yyyy-MM-dd HH:mm:ss". The date part is printed as
        // day-month-year, and the time part, for example "08:30:15", becomes "Jam: 08:30:15". A date
        // in another form is shown as given, with no hour.
        SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // A null date becomes "". That fails both parses, so the row reads "Tanggal: " and "Jam: "
        // with nothing after either.
        String dbDate = checkKesehatan.getDate() != null ? checkKesehatan.getDate() : "";

        SimpleDateFormat timeParser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date anotherDate;
        try {
            anotherDate = timeParser.parse(dbDate);
        } catch (ParseException e) {
            e.printStackTrace();
            anotherDate = null;
        }
        // The formatter that did the parsing is reused for output by switching its pattern
        // afterwards, so only the time of the parsed value is printed.
        timeParser.applyPattern("HH:mm:ss");

        String hourText = anotherDate != null ? timeParser.format(anotherDate) : "";

        Date newDate = null;
        try {
            newDate = parser.parse(dbDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        parser.applyPattern("dd-MM-yyyy");
        String dateText = newDate != null ? parser.format(newDate) : dbDate;

        nikName.setText("NIK: "+ checkKesehatan.getNikName());
        date.setText("Tanggal: "+ dateText);
        jam.setText("Jam: "+ hourText);

        return convertView;
    }


}

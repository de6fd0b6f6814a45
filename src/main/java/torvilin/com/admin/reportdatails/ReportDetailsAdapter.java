package torvilin.com.admin.reportdatails;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.soltavan.R;

import torvilin.com.admin.report.ReportModel;

import java.util.ArrayList;

/**
 * Binds each report on a post to a post_report_details row: its message and its date.
 */
public class ReportDetailsAdapter extends RecyclerView.Adapter<ReportDetailsAdapter.ViewHolder> {


    private ArrayList<ReportModel> reportModels;
    private Context context;

    // creating constructor for adapter class
    // which takes report array list and context as arguments.
    public ReportDetailsAdapter(Context context, ArrayList<ReportModel> reportModels) {
        // Stores the caller's list reference, so getItemCount reflects its current size.
        this.reportModels = reportModels;
        this.context = context;
    }

    @NonNull
    @Override
    public ReportDetailsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // we are inflating our layout file which we
        // have created for our single recycler view item.
        View view = LayoutInflater.from(context).inflate(R.layout.post_report_details, parent, false);
        return new ReportDetailsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ReportDetailsAdapter.ViewHolder holder, int position) {
        // setting data to our recycler view item on below line.

        ReportModel record = reportModels.get(position);
        holder.txt_description.setText(record.getReport_message());
        // The date is shown exactly as received, whereas ReportAdapter passes dates through
        // getTimeAgo.
        holder.txt_report_date.setText(record.getReport_date());
    }

    @Override
    public int getItemCount() {
        // returning the size of our array list.
        return reportModels.size();
    }

    /**
     * Holds only the two text views this row binds.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView txt_description, txt_report_date;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            txt_description = itemView.findViewById(R.id.txt_description);
            txt_report_date = itemView.findViewById(R.id.txt_report_date);
        }
    }
}

/*
 * Binds each reported post in the given list to a post_report row with its message, two relative
 * times and an optional image. Tapping the row's view-report text opens ReportDetailsActivity with
 * that post's id. The list is kept by reference, so getItemCount follows whatever the caller has
 * added to it.
 */
package torvilin.com.admin.report;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.soltavan.R;

import torvilin.com.admin.reportdatails.ReportDetailsActivity;
import torvilin.com.utility.ConnectionCheck;
import torvilin.com.utility.FunctionList;

import java.util.ArrayList;

public class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.ViewHolder> {

    /**
     * Assigned, not copied, in the constructor, so it is the same list the activity appends to.
     */
    private ArrayList<ReportModel> reportModels;
    /**
     * Used to inflate rows, load images and start the details screen, so it has to be able to
     * start an activity.
     */
    private Context context;

    // creating constructor for adapter class
    // which takes report array list and context as arguments.
    public ReportAdapter(Context context, ArrayList<ReportModel> reportModels) {
        this.reportModels = reportModels;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // we are inflating our layout file which we
        // have created for our single recycler view item.
        View view = LayoutInflater.from(context).inflate(R.layout.post_report, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // setting data to our recycler view item on below line.

        ReportModel record = reportModels.get(position);
        holder.txt_description.setText(record.getPost_message());
        holder.txt_post_date.setText(ConnectionCheck.getTimeAgo(record.getPost_date()));
        holder.txt_report_date.setText(ConnectionCheck.getTimeAgo(record.getReport_date()));

        // The image shows only when the value is non-null, non-empty and not the text "NULL" in
        // any letter case. Otherwise it is hidden, which also clears a recycled holder that showed
        // an image before.
        if (record.getPost_image() != null && !record.getPost_image().equalsIgnoreCase("NULL") && !record.getPost_image().equals("")) {
            holder.image_view.setVisibility(View.VISIBLE);
            try {
                // Errors from building the URL or starting Picasso are caught, so one bad value
                // does not stop the bind. Picasso shows default_image while loading and on
                // failure, and fit() sizes the image to the view.
                String imageURL = FunctionList.getHttpsUrl(record.getPost_image());
                Picasso.with(context).load(imageURL).fit().placeholder(R.drawable.default_image).error(R.drawable.default_image).into(holder.image_view);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            holder.image_view.setVisibility(View.GONE);
        }

        // Set again on every bind, so a recycled holder opens the record now at its position. The
        // extra key post_id is the one ReportDetailsActivity reads.
        holder.txt_view_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ReportDetailsActivity.class);
                intent.putExtra("post_id", record.getPost_id());
                Log.e("POST", "Post id is " + record.getPost_id());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // returning the size of our array list.
        return reportModels.size();
    }

    /**
     * Looks the row's views up once so each later bind reuses them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView txt_view_report, txt_post_date, txt_report_date, txt_description;
        ImageView image_view;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            image_view = itemView.findViewById(R.id.image_view);
            txt_description = itemView.findViewById(R.id.txt_description);
            txt_view_report = itemView.findViewById(R.id.txt_view_report);
            txt_post_date = itemView.findViewById(R.id.txt_post_date);
            txt_report_date = itemView.findViewById(R.id.txt_report_date);
        }
    }
}

/*
 * Binds a list of discounted offers to RecyclerView rows that reuse KartakSuggestShopHolder over
 * the adapter_item_list_cource layout. For each row, onBindViewHolder sets the caption and
 * assembles a percent-encoded image URL from the offer's media id and path. DownloadImageTask
 * fetches and decodes a bitmap on a worker thread and hands it to an ImageView. pic posts work to
 * the main thread through mainHandlerCategory.
 */
package ir.pritatec.sepehrelectric.arrayAdapter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ir.pritatec.sepehrelectric.Model.GetDiscountedOffterForCtrl;
import ir.pritatec.sepehrelectric.R;
import ir.pritatec.sepehrelectric.utilites.Utilities;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class CourceItemListAdapter extends RecyclerView.Adapter<KartakSuggestShopHolder> {
    /**
     * Held by reference, so every position argument indexes the caller's own list, and its size is
     * what getItemCount reports.
     */
    private ArrayList<GetDiscountedOffterForCtrl> list;
    /**
     * Bound to the main looper, so any runnable posted here runs on the UI thread.
     */
    public Handler mainHandlerCategory = new Handler(Looper.getMainLooper());

    public CourceItemListAdapter(ArrayList<GetDiscountedOffterForCtrl> list) {
        this.list = list;
    }

    @Override
    public KartakSuggestShopHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_list_cource, parent, false);
        return new KartakSuggestShopHolder(view);
    }


    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull final KartakSuggestShopHolder holder, final int position) {
        holder.SuggestKartakMainNameKala.setText(list.get(position).caption);

        // Backslashes become forward slashes, so a path such as \img\a b.jpg turns into /img/a
        // b.jpg and joins the URL as ordinary segments.
        String path = list.get(position).path.replace("\\", "/");
        String allowed = "@#&=*+-_.,:!?()/~'%";
        // With mainMediaID 12 and that path, rawUrl ends in 250_250_12/img/a b.jpg, and the
        // encoding below turns it into 250_250_12/img/a%20b.jpg.
        String rawUrl = "https://media-host.example/ImageContent/250_250_" + Integer.toString(list.get(position).mainMediaID) + path;
        // Characters listed in allowed stay as they are, so slashes, the colon and query marks
        // survive. Spaces and non-ASCII characters are percent-encoded.
        String url = Uri.encode(rawUrl, allowed);
        String mediaId = Integer.toString(list.get(position).mainMediaID);
        final Utilities load = new Utilities();

    }


    /**
     * Wraps the work in a Runnable and posts it, so the call returns at once and the runnable runs
     * later on the UI thread.
     */
    public void pic(String Name, String URL, ImageView imageView) {
        Runnable ShowPic = new Runnable() {
            @Override
            public void run() {
            }
        };
        mainHandlerCategory.post(ShowPic);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Loads one image: doInBackground runs on a worker thread, and onPostExecute receives its
     * result on the UI thread.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        protected Bitmap doInBackground(String... urls) {

            //load pic

            String urldisplay = urls[0];
            Bitmap bitmap = null;
            // A bad URL, a network error or any other exception is logged and leaves bitmap null;
            // decodeStream also yields null for data it cannot decode.
            try {
                InputStream in = new URL(urldisplay).openStream();
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return bitmap;
        }

        /**
         * A null result from a failed download clears the ImageView.
         */
        protected void onPostExecute(Bitmap result) {
            bmImage.setImageBitmap(result);

        }
    }

}

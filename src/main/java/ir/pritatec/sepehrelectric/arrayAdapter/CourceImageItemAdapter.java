/*
 * Shows GetDiscountedOffterForCtrl entries as course image cards in a RecyclerView, setting each
 * card's caption from its item. While binding, it also builds an encoded image address from the
 * item's media id and path. A nested AsyncTask can download a bitmap off the main thread and place
 * it in an ImageView. A main-looper handler is kept for posting work to the UI thread.
 */
package ir.pritatec.sepehrelectric.arrayAdapter;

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

public class CourceImageItemAdapter extends RecyclerView.Adapter<CourceImageHolder> {

    private ArrayList<GetDiscountedOffterForCtrl> list;
    /**
     * Bound to the main looper, so anything posted here runs on the UI thread, whichever thread
     * posts it.
     */
    public Handler mainHandlerCategory = new Handler(Looper.getMainLooper());

    public CourceImageItemAdapter(ArrayList<GetDiscountedOffterForCtrl> list) {
        this.list = list;
    }


    @NonNull
    @Override
    public CourceImageHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view;
        LayoutInflater layoutInflater;
        layoutInflater = LayoutInflater.from(viewGroup.getContext());
        view = layoutInflater.inflate(R.layout.adapter_image_cource, viewGroup, false);
        return new CourceImageHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CourceImageHolder suggestShopHolder, int i) {
        suggestShopHolder.SuggestKartakMainNameKala.setText(list.get(i).caption);
        String Path = list.get(i).path;
        // Stored paths may use backslashes; they become forward slashes before the address is
        // joined, so \img\a.jpg becomes /img/a.jpg.
        Path = Path.replace("\\", "/");
        // The media id is placed right after the 250_250_ size prefix, with the path directly
        // after it: id 12 and /img/a.jpg give 250_250_12/img/a.jpg.
        String imageUrl = "https://images.example/ImageContent/250_250_" + Integer.toString(list.get(i).mainMediaID) + Path;
        // Uri.encode escapes every character outside letters, digits and the listed set, so
        // slashes, colons and existing % escapes survive while a space becomes %20.
        imageUrl = Uri.encode(imageUrl, "@#&=*+-_.,:!?()/~'%");
        String mediaId = Integer.toString(list.get(i).mainMediaID);
        new Utilities();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        /**
         * Runs off the main thread and opens only the first address passed in; if opening or
         * decoding fails, the bitmap stays null.
         */
        protected Bitmap doInBackground(String... urls) {

            String urldisplay = urls[0];
            Bitmap bitmap = null;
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
         * Runs on the main thread after the download, so the view can be updated here; a null
         * result clears the image.
         */
        protected void onPostExecute(Bitmap result) {
            bmImage.setImageBitmap(result);
        }
    }

    public void pic(String AllPath, String url, ImageView ivImage) {
        Runnable myRunnable = new Runnable() {
            public void run() {
            }
        };
        mainHandlerCategory.post(myRunnable);

    }


}

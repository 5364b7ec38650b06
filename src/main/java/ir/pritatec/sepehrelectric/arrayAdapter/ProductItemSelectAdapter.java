/*
 * Shows stored products as selectable cards and lets a tap switch each product's Active flag
 * between 0 and 1. Binding takes the ProductID from the given list entry and loads the matching
 * stored Product. The card is drawn selected, with a yellow border and a visible select image,
 * when Active is 1, and plain otherwise. A tap flips Active on that stored record, saves it,
 * redraws the card and restyles the selectList control of the SelectProductPage instance.
 */
package ir.pritatec.sepehrelectric.arrayAdapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import ir.pritatec.sepehrelectric.R;
import ir.pritatec.sepehrelectric.db.Product;
import ir.pritatec.sepehrelectric.page.SelectProductPage;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;


public class ProductItemSelectAdapter extends RecyclerView.Adapter<ProductSelectHolder> {
    public Handler mainHandlerCategory = new Handler(Looper.getMainLooper());
    public Product product = new Product();

    private ArrayList<Product> list = new ArrayList<>();

    public ProductItemSelectAdapter(ArrayList<Product> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public ProductSelectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_select_product, parent, false);
        return new ProductSelectHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProductSelectHolder holder, int i) {


        // The where-clause is built as text. For a ProductID of 42, for example, the query is
        // ProductID=42.
        List<Product> stored = Product.find(Product.class, "ProductID=" + Long.toString(list.get(i).ProductID));
        // Only the first match is used. The list entry supplies the key, while the selection state
        // always comes from storage.
        Product product = stored.get(0);
        if (product != null) {
            // Only an Active value of exactly 1 counts as selected here. Any other value draws the
            // plain color and hides the select image.
            if (product.Active == 1) {
                holder.CoverSelector.setBackgroundResource(R.drawable.border_select_product_with_yellow);
                holder.coverImageViewSelect.setVisibility(View.VISIBLE);
            } else {
                holder.CoverSelector.setBackgroundResource(R.color.surmeyi_main);
                holder.coverImageViewSelect.setVisibility(View.GONE);
            }
        } else {
            holder.CoverSelector.setBackgroundResource(R.color.surmeyi_main);
            holder.coverImageViewSelect.setVisibility(View.GONE);
        }

        // Toggle the product's selection and store it
        holder.Cover.setOnClickListener(v -> {
            // The listener captures the record loaded in this bind and saves it on every tap. An
            // Active of 0 becomes 1, and any other value becomes 0.
            if (product.Active == 0) {
                holder.CoverSelector.setBackgroundResource(R.drawable.border_select_product_with_yellow);
                holder.coverImageViewSelect.setVisibility(View.VISIBLE);
                product.Active = 1;
                product.save();
                // Both branches give selectList the same yellow-bordered background and text
                // color, so every tap restyles it the same way.
                SelectProductPage.GetInstance().selectList.setBackgroundResource(R.drawable.border_grey_button_with_yellow);
                SelectProductPage.GetInstance().selectList.setTextColor(SelectProductPage.GetInstance().getResources().getColor(R.color.surmeyi_main));
            } else {
                holder.CoverSelector.setBackgroundResource(R.color.surmeyi_main);
                holder.coverImageViewSelect.setVisibility(View.GONE);
                product.Active = 0;
                product.save();
                SelectProductPage.GetInstance().selectList.setBackgroundResource(R.drawable.border_grey_button_with_yellow);
                SelectProductPage.GetInstance().selectList.setTextColor(SelectProductPage.GetInstance().getResources().getColor(R.color.surmeyi_main));
            }
        });
        // The name comes from the list entry, not the stored record.
        holder.SuggestKartakMainNameKala.setText(list.get(i).name);
        // A nonzero Number is used as an image resource id. A zero skips the call, so a recycled
        // row keeps the image it showed before.
        if (list.get(i).Number != 0) {
            holder.coverImageViewProduct.setImageResource((int) list.get(i).Number);
        }


    }

    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            Bitmap bitmap = null;
            String urlDisplay = urls[0];
            try {
                bitmap = BitmapFactory.decodeStream(new URL(urlDisplay).openStream());
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            bmImage.setImageBitmap(result);
        }
    }

    @Override
    public int getItemCount() {
        // The count is the size of the caller's list, which the constructor stores directly.
        return list.size();
    }

    public void pic(String path, String code, ImageView image) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
            }
        };
        mainHandlerCategory.post(task);
    }

}

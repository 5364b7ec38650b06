/*
 * Binds a list of menu entries, each with a caption, a resource id and a numeric id, into cards of
 * a RecyclerView, and turns a tap on a card into navigation. The tap handler checks the entry's
 * id, sets shared static fields on MainTask, and calls Utilities.changeFragment with
 * MainTask.Instance as host to show the page returned by that page class's GetInstance. Several
 * ids lead to the same page and differ only in whether they set MainTask.key2 to true or false
 * before switching. Some ids also call SettingsMain.showDilog2 first or reset a MainTask counter
 * afterwards.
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

import ir.pritatec.sepehrelectric.MainTask;
import ir.pritatec.sepehrelectric.Model.GetDiscountedOffterForCtrl;
import ir.pritatec.sepehrelectric.R;
import ir.pritatec.sepehrelectric.page.AsymmetryPage;
import ir.pritatec.sepehrelectric.page.DelayPage;
import ir.pritatec.sepehrelectric.page.FrequencyPage;
import ir.pritatec.sepehrelectric.page.ModiriatZamangMainPage;
import ir.pritatec.sepehrelectric.page.ModiriatZamangMainPageNew;
import ir.pritatec.sepehrelectric.page.ModiriatZamangMainSarmayeshPage;
import ir.pritatec.sepehrelectric.page.ModiriatZamangMonthMainPage;
import ir.pritatec.sepehrelectric.page.ModiriatZamangUSSDMainPage;
import ir.pritatec.sepehrelectric.page.SettingStatusWebPage;
import ir.pritatec.sepehrelectric.page.StettingStatusPage;
import ir.pritatec.sepehrelectric.page.StettingStatusPageNew;
import ir.pritatec.sepehrelectric.page.StettingStatusSarmayeshPage;
import ir.pritatec.sepehrelectric.page.StettingStatusUssdPage;
import ir.pritatec.sepehrelectric.page.TanzimSaatPage;
import ir.pritatec.sepehrelectric.page.TanzimSaatPageNew;
import ir.pritatec.sepehrelectric.page.TanzimSaatUssdPage;
import ir.pritatec.sepehrelectric.page.TanzimSaatVaziyatPage;
import ir.pritatec.sepehrelectric.page.VoltagePage;
import ir.pritatec.sepehrelectric.page.displacementPage;
import ir.pritatec.sepehrelectric.utilites.SettingsMain;
import ir.pritatec.sepehrelectric.utilites.Utilities;

import java.net.URL;
import java.util.ArrayList;


/**
 * KartakSuggestShopHolder supplies the Cover, SuggestKartakMainNameKala and coverImageView views
 * that binding fills.
 */
public class ProductItemListAdapter extends RecyclerView.Adapter<KartakSuggestShopHolder> {
    /**
     * This handler is tied to the main thread's looper, so any Runnable posted to it runs on the
     * UI thread.
     */
    public Handler mainHandlerCategory = new Handler(Looper.getMainLooper());


    /**
     * The constructor replaces this empty list with the caller's own list, not a copy, so the
     * adapter and the caller share one list.
     */
    private ArrayList<GetDiscountedOffterForCtrl> list = new ArrayList<>();

    public ProductItemListAdapter(ArrayList<GetDiscountedOffterForCtrl> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public KartakSuggestShopHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is passed
        // only so the row's layout params are resolved.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_featur_list_product, parent, false);
        return new KartakSuggestShopHolder(view);
    }

    /**
     * The caption and background are read from the entry at bind time, but the listener reads
     * list.get(i) only when tapped, so it acts on whatever entry is at index i at that moment. An
     * id outside 1 to 24 matches no branch, and a tap on it does nothing.
     */
    @Override
    public void onBindViewHolder(@NonNull KartakSuggestShopHolder holder, int i) {
        // Each item id opens its own settings page
        holder.Cover.setOnClickListener(v -> {
            // Id 1 sets change and opens TanzimSaatPage, with no counter reset.
            if (list.get(i).id == 1) {
                MainTask.change = true;
                Utilities.changeFragment(MainTask.Instance, TanzimSaatPage.GetInstance());
            } else if (list.get(i).id == 2) {
                MainTask.change = true;
                MainTask.key2 = true;
                Utilities.changeFragment(MainTask.Instance, ModiriatZamangMainPage.GetInstance());
                MainTask.creatZaman1 = 0;
            } else if (list.get(i).id == 3) {
                MainTask.key2 = false;
                Utilities.changeFragment(MainTask.Instance, ModiriatZamangMainPage.GetInstance());
                MainTask.creatZaman1 = 0;
            } else if (list.get(i).id == 4) {
                MainTask.key2 = true;
                Utilities.changeFragment(MainTask.Instance, ModiriatZamangMonthMainPage.GetInstance());

                MainTask.creatZaman1 = 0;
            } else if (list.get(i).id == 5) {
                MainTask.key2 = false;
                Utilities.changeFragment(MainTask.Instance, ModiriatZamangMonthMainPage.GetInstance());
                MainTask.creatZaman1 = 0;
            } else if (list.get(i).id == 6) {
                MainTask.change = true;
                Utilities.changeFragment(MainTask.Instance, VoltagePage.GetInstance());
                MainTask.creatVoltage = 0;
            } else if (list.get(i).id == 7) {
                MainTask.change = true;
                SettingsMain.showDilog2(MainTask.Instance);
                Utilities.changeFragment(MainTask.Instance, FrequencyPage.GetInstance());
                MainTask.creatFreqenc = 0;
            } else if (list.get(i).id == 8) {
                MainTask.change = true;
                SettingsMain.showDilog2(MainTask.Instance);
                Utilities.changeFragment(MainTask.Instance, displacementPage.GetInstance());
                MainTask.creatVoltage = 0;
            } else if (list.get(i).id == 9) {
                MainTask.change = true;
                SettingsMain.showDilog2(MainTask.Instance);
                Utilities.changeFragment(MainTask.Instance, AsymmetryPage.GetInstance());
                MainTask.creatVoltage = 0;
            } else if (list.get(i).id == 10) {
                MainTask.change = true;
                SettingsMain.showDilog2(MainTask.Instance);
                Utilities.changeFragment(MainTask.Instance, DelayPage.GetInstance());
                MainTask.creatVoltage = 0;
            } else if (list.get(i).id == 11) {
                // Ids 11, 14, 15, 16, 17, 18, 21 and 24 only switch pages and set no MainTask
                // fields.
                Utilities.changeFragment(MainTask.Instance, TanzimSaatUssdPage.GetInstance());
            } else if (list.get(i).id == 12) {
                // Ids 12 and 13 are the key2 true/false pair for ModiriatZamangUSSDMainPage, and
                // both reset creatZaman1.
                MainTask.key2 = true;
                Utilities.changeFragment(MainTask.Instance, ModiriatZamangUSSDMainPage.GetInstance());
                MainTask.creatZaman1 = 0;
            } else if (list.get(i).id == 13) {
                MainTask.key2 = false;
                Utilities.changeFragment(MainTask.Instance, ModiriatZamangUSSDMainPage.GetInstance());
                MainTask.creatZaman1 = 0;
            } else if (list.get(i).id == 14) {
                Utilities.changeFragment(MainTask.Instance, StettingStatusUssdPage.GetInstance());
            } else if (list.get(i).id == 15) {
                Utilities.changeFragment(MainTask.Instance, SettingStatusWebPage.GetInstance());
            } else if (list.get(i).id == 16) {
                Utilities.changeFragment(MainTask.Instance, StettingStatusPage.GetInstance());
            } else if (list.get(i).id == 17) {
                Utilities.changeFragment(MainTask.Instance, TanzimSaatVaziyatPage.GetInstance());
            } else if (list.get(i).id == 18) {
                Utilities.changeFragment(MainTask.Instance, StettingStatusSarmayeshPage.GetInstance());
            } else if (list.get(i).id == 19) {
                // Ids 19 and 20 repeat the 2/3 pattern for ModiriatZamangMainSarmayeshPage: 19
                // sets change and key2 true, and 20 sets key2 false.
                MainTask.change = true;
                MainTask.key2 = true;
                Utilities.changeFragment(MainTask.Instance, ModiriatZamangMainSarmayeshPage.GetInstance());
                MainTask.creatZaman1 = 0;
            } else if (list.get(i).id == 20) {
                MainTask.key2 = false;
                Utilities.changeFragment(MainTask.Instance, ModiriatZamangMainSarmayeshPage.GetInstance());
                MainTask.creatZaman1 = 0;
            } else if (list.get(i).id == 21) {

                Utilities.changeFragment(MainTask.Instance, TanzimSaatPageNew.GetInstance());
            } else if (list.get(i).id == 22) {
                // Ids 22 and 23 repeat the same pattern for ModiriatZamangMainPageNew.
                MainTask.change = true;
                MainTask.key2 = true;
                Utilities.changeFragment(MainTask.Instance, ModiriatZamangMainPageNew.GetInstance());
                MainTask.creatZaman1 = 0;
            } else if (list.get(i).id == 23) {
                MainTask.key2 = false;
                Utilities.changeFragment(MainTask.Instance, ModiriatZamangMainPageNew.GetInstance());
                MainTask.creatZaman1 = 0;
            } else if (list.get(i).id == 24) {
                Utilities.changeFragment(MainTask.Instance, StettingStatusPageNew.GetInstance());
            }
        });
        holder.SuggestKartakMainNameKala.setText(list.get(i).caption);
        // logo is used as a resource id, so it must name a drawable or color resource. A value of
        // 0 clears the background.
        holder.coverImageView.setBackgroundResource(list.get(i).logo);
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
        // The count follows the shared list's current size, so a caller that changes the list must
        // notify the adapter before rows are rebound.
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

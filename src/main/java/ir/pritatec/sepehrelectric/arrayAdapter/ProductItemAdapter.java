/*
 * Shows the product cards of the main menu and turns a tap into navigation chosen by ProductID. A
 * tap first stores the list and position in MainTask.Instance and sets MainTask.vaziyathaftegi. It
 * then either switches fragment directly, or shows a progress dialog, sends a command over
 * MainTask.connectWIthSocket and switches fragment in the reply callback. Replies are kept in
 * static MainTask fields.
 */
package ir.pritatec.sepehrelectric.arrayAdapter;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ir.pritatec.sepehrelectric.MainTask;
import ir.pritatec.sepehrelectric.R;
import ir.pritatec.sepehrelectric.db.Product;
import ir.pritatec.sepehrelectric.page.MainPage2;
import ir.pritatec.sepehrelectric.page.MainPageControlPhaseSelect;
import ir.pritatec.sepehrelectric.page.MainPageMonthSelect;
import ir.pritatec.sepehrelectric.page.MainPageSelect;
import ir.pritatec.sepehrelectric.page.MainPageSelectNew;
import ir.pritatec.sepehrelectric.page.MainPageUssdSelect;
import ir.pritatec.sepehrelectric.page.MainPageWebSelect;
import ir.pritatec.sepehrelectric.utilites.RunningSocket;
import ir.pritatec.sepehrelectric.utilites.SettingsMain;
import ir.pritatec.sepehrelectric.utilites.Utilities;

import java.util.ArrayList;

public class ProductItemAdapter extends RecyclerView.Adapter<KartakSuggestShopHolder> {
    private final ArrayList<Product> list;
    /**
     * Bound to the main looper, so runnables posted here run on the UI thread.
     */
    public Handler mainHandlerCategory = new Handler(Looper.getMainLooper());

    public ProductItemAdapter(ArrayList<Product> list) {
        this.list = list;
    }

    @Override
    public KartakSuggestShopHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_kartak_suggest_shop_main_new, parent, false);
        return new KartakSuggestShopHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final KartakSuggestShopHolder holder, @SuppressLint("RecyclerView") final int position) {
        // List and position are stored before any branch, so they are set for every ProductID,
        // including ones that match no branch.
        holder.Cover.setOnClickListener(v -> {
            MainTask.Instance.List = list;
            MainTask.Instance.Position = position;

            // IDs 1 and 3 behave alike: they show the dialog, send the command through
            // ConnectSocketWithParram3 and open MainPageSelect once a reply arrives. Only the mode
            // stored in vaziyathaftegi differs.
            if (list.get(position).ProductID == 1) {
                MainTask.vaziyathaftegi = 1;
                SettingsMain.showDilog2(MainTask.Instance);
                MainTask.connectWIthSocket.ConnectSocketWithParram3(MainTask.Instance, "28ZzUu",
                        new RunningSocket() {
                            @Override
                            public void Run(String s1) {
                                // The dialog is hidden first, so it closes even when the reply is
                                // empty and no page opens.
                                SettingsMain.hideDilog();
                                MainTask.strReceived = s1;
                              try {
                                    // Check2 tells whether the reply starts with N, and Check1
                                    // whether its second character is N; for a reply of YN they
                                    // are false and true.
                                    MainTask.strReceivedCheck2 = MainTask.strReceived.startsWith("N");
                                    MainTask.strReceivedCheck1 = MainTask.strReceived.startsWith("N", 1);
                                } catch (Exception e) {

                                }
                                // An empty reply keeps the user on the current page.
                                if (!MainTask.strReceived.isEmpty()) {
                                    Utilities.changeFragment(MainTask.Instance, MainPageSelect.GetInstance());
                                }
                            }
                        });
            } else if (list.get(position).ProductID == 2) {

                // ID 2 opens the page at once and calls sendToServer on a new thread, so the click
                // handler returns without waiting for it.
                MainTask.vaziyathaftegi = 2;
                    Utilities.changeFragment(MainTask.Instance, MainPageSelect.GetInstance());
                    new Thread(() -> MainPage2.GetInstance().sendToServer("28ZzUu")).start();

            } else if (list.get(position).ProductID == 3) {
                MainTask.vaziyathaftegi = 3;
                SettingsMain.showDilog2(MainTask.Instance);
                MainTask.connectWIthSocket.ConnectSocketWithParram3(MainTask.Instance, "28ZzUu",
                        new RunningSocket() {
                            @Override
                            public void Run(String s1) {
                                SettingsMain.hideDilog();
                                MainTask.strReceived = s1;
                              try {
                                    MainTask.strReceivedCheck2 = MainTask.strReceived.startsWith("N");
                                    MainTask.strReceivedCheck1 = MainTask.strReceived.startsWith("N", 1);
                                } catch (Exception e) {

                                }
                                if (!MainTask.strReceived.isEmpty()) {
                                    Utilities.changeFragment(MainTask.Instance, MainPageSelect.GetInstance());
                                }
                            }
                        });
            }
            else if (list.get(position).ProductID == 4) {
                // IDs 4, 5 and 6 handle the reply the same way as ID 1 but open
                // MainPageMonthSelect.
                MainTask.vaziyathaftegi = 4;
                SettingsMain.showDilog2(MainTask.Instance);
                MainTask.connectWIthSocket.ConnectSocketWithParram3(MainTask.Instance, "28ZzUu",
                        new RunningSocket() {
                            @Override
                            public void Run(String s1) {
                                SettingsMain.hideDilog();
                                MainTask.strReceived = s1;
                               try {
                                    MainTask.strReceivedCheck2 = MainTask.strReceived.startsWith("N");
                                    MainTask.strReceivedCheck1 = MainTask.strReceived.startsWith("N", 1);
                                } catch (Exception e) {

                                }
                                if (!MainTask.strReceived.isEmpty()) {
                                    Utilities.changeFragment(MainTask.Instance, MainPageMonthSelect.GetInstance());
                                }
                            }
                        });
            }
            else if (list.get(position).ProductID == 5) {
                MainTask.vaziyathaftegi = 5;
                SettingsMain.showDilog2(MainTask.Instance);
                MainTask.connectWIthSocket.ConnectSocketWithParram3(MainTask.Instance, "28ZzUu",
                        new RunningSocket() {
                            @Override
                            public void Run(String s1) {
                                SettingsMain.hideDilog();
                                MainTask.strReceived = s1;
                                try {
                                    MainTask.strReceivedCheck2 = MainTask.strReceived.startsWith("N");
                                    MainTask.strReceivedCheck1 = MainTask.strReceived.startsWith("N", 1);
                                } catch (Exception e) {

                                }
                                if (!MainTask.strReceived.isEmpty()) {
                                    Utilities.changeFragment(MainTask.Instance, MainPageMonthSelect.GetInstance());
                                }
                            }
                        });
            }
            else if (list.get(position).ProductID == 6) {
                MainTask.vaziyathaftegi = 6;
                SettingsMain.showDilog2(MainTask.Instance);
                MainTask.connectWIthSocket.ConnectSocketWithParram3(MainTask.Instance, "28ZzUu",
                        new RunningSocket() {
                            @Override
                            public void Run(String s1) {
                                SettingsMain.hideDilog();
                                MainTask.strReceived = s1;
                               try {
                                    MainTask.strReceivedCheck2 = MainTask.strReceived.startsWith("N");
                                    MainTask.strReceivedCheck1 = MainTask.strReceived.startsWith("N", 1);
                                } catch (Exception e) {

                                }
                                if (!MainTask.strReceived.isEmpty()) {
                                    Utilities.changeFragment(MainTask.Instance, MainPageMonthSelect.GetInstance());
                                }
                            }
                        });
            }
            else if (list.get(position).ProductID == 7) {
                MainTask.vaziyathaftegi = 7;
                SettingsMain.showDilog2(MainTask.Instance);
                // ID 7 sends a shorter command through ConnectSocketWithParram. Its callback
                // stores the reply, sets MainTask.change and opens MainPageControlPhaseSelect
                // whether the reply is empty or not.
                MainTask.connectWIthSocket.ConnectSocketWithParram(MainTask.Instance, "28Zz", new RunningSocket() {
                    @Override
                    public void Run(String s) {
                        MainTask.change = true;
                        SettingsMain.hideDilog();
                        MainTask.TaskMainControlPhase = s;
                        Utilities.changeFragment(MainTask.Instance, MainPageControlPhaseSelect.GetInstance());
                    }
                });

            }
            else if (list.get(position).ProductID == 8 ) {
                // IDs 8 and 9 switch pages with no server exchange and no dialog.
                MainTask.vaziyathaftegi = 8;
                Utilities.changeFragment(MainTask.Instance, MainPageUssdSelect.GetInstance());

             }
            else if (list.get(position).ProductID == 9) {
                MainTask.vaziyathaftegi = 9;
                Utilities.changeFragment(MainTask.Instance, MainPageWebSelect.GetInstance());

            }

            else if (list.get(position).ProductID == 10 ) {

                // ID 10 stores mode 2, the same as ID 2, but opens MainPageSelectNew and sends
                // nothing.
                MainTask.vaziyathaftegi = 2;
                Utilities.changeFragment(MainTask.Instance, MainPageSelectNew.GetInstance());

            }

        });
        holder.SuggestKartakMainNameKala.setText(list.get(position).name);
      // A nonzero Number is used as a drawable resource id after a cast from long to int. A zero
      // or a failing id leaves the image as it was, which on a recycled row is the previous
      // product's image.
      if (list.get(position).Number != 0) {
            try {
                holder.coverImageView.setImageResource((int) list.get(position).Number);
            } catch (Exception ignored) {

            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }



}

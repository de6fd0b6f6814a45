/*
 * Shows a menu of text tiles, each opening another screen when tapped. Most tiles build a
 * FragmentAllNews through newInstance with an integer category code and a title, then pass it to
 * replaceFragment. That method swaps it into the host activity's R.id.container and records the
 * step on the back stack. The News tile skips the connection check, and the Videos tile starts the
 * VideoPlayer activity. Every other tile first calls ConnectionCheck.isNetworkAvailable and shows
 * the connect_to_internet toast instead when offline. All wiring happens once, in setReference,
 * while the view is created.
 */
package torvilin.com.test;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.soltavan.R;

import torvilin.com.fragments.FragmentAllNews;
import torvilin.com.utility.ConnectionCheck;
import torvilin.com.utility.Validation;
import torvilin.com.videoplayer.VideoPlayer;

public class TOtherFragment extends Fragment {
    /**
     * Tile views from fragment_tother; they are assigned in setReference and only used there to
     * attach click listeners.
     */
    private TextView txt_videos, txt_books, txt_classess, txt_All_news, txt_jobs, txt_job_seekers, txt_rent,txt_legal,txt_doctor,txt_islamic_post,txt_news,
    txt_help,txt_post,txt_blood,txt_lost,txt_education,txt_minority,txt_sunnat,txt_health,txt_expert;

    public boolean granted = false;


    /**
     * Android recreates fragments through a public no-argument constructor, so this one must stay
     * public and empty.
     */
    public TOtherFragment() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_tother, container, false);
        // Must run after inflate, since every lookup searches this freshly inflated view.
        setReference(view);

        return view;
    }

    private void setReference(View view) {
        // If the layout lacks one of these ids, findViewById returns null and the matching
        // setOnClickListener call below throws, failing onCreateView.
        txt_news = view.findViewById(R.id.txt_news);
        txt_videos = view.findViewById(R.id.txt_videos);
        txt_jobs = view.findViewById(R.id.txt_jobs);
        txt_help = view.findViewById(R.id.txt_help);
        txt_post = view.findViewById(R.id.txt_post);
        txt_blood = view.findViewById(R.id.txt_blood);
        txt_lost = view.findViewById(R.id.txt_lost);
        txt_education = view.findViewById(R.id.txt_education);
        txt_minority = view.findViewById(R.id.txt_minority);
        txt_sunnat = view.findViewById(R.id.txt_sunnat);
        txt_health = view.findViewById(R.id.txt_health);
        txt_expert = view.findViewById(R.id.txt_expert);
        txt_books = view.findViewById(R.id.txt_books);
        txt_classess = view.findViewById(R.id.txt_classess);
        txt_All_news = view.findViewById(R.id.txt_All_news);
        txt_job_seekers = view.findViewById(R.id.txt_job_seekers);
        txt_rent = view.findViewById(R.id.txt_rent);
        txt_doctor = view.findViewById(R.id.txt_doctor);
        txt_legal = view.findViewById(R.id.txt_legal);
        txt_islamic_post = view.findViewById(R.id.txt_islamic_post);

        txt_news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other listing tiles, News opens without a connection check, using
                // code 0 and the title "Home". The fragment passed on is the one newInstance
                // returns; the instance made by new only receives the call.
                replaceFragment(new FragmentAllNews().newInstance(0,"Home") , true);

            }
        });

        txt_videos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Videos opens the VideoPlayer screen rather than a FragmentAllNews listing.
                startActivity(new Intent(getActivity(), VideoPlayer.class));
            }
        });

        txt_jobs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The connection is checked at tap time, not at setup. When offline, the toast
                // shows and the current screen stays, with nothing added to the back stack.
                if (ConnectionCheck.isNetworkAvailable(getActivity())) {
                    // The category code and the title go to newInstance together; code 2 pairs
                    // with "Jobs Info". Each listing tile below keeps the same check, toast and
                    // replaceFragment shape and differs only in this pair.
                    replaceFragment(new FragmentAllNews().newInstance(2,"Jobs Info") , true);
                } else {
                    Validation.showToast(getActivity(), getResources().getString(R.string.connect_to_internet));
                }
            }
        });

        txt_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ConnectionCheck.isNetworkAvailable(getActivity())) {
                    replaceFragment(new FragmentAllNews().newInstance(3,"Help Needy") , true);
                } else {
                    Validation.showToast(getActivity(), getResources().getString(R.string.connect_to_internet));
                }
            }
        });




        txt_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ConnectionCheck.isNetworkAvailable(getActivity())) {
                    replaceFragment(new FragmentAllNews().newInstance(4,"Post Your Requirement") , true);
                } else {
                    Validation.showToast(getActivity(), getResources().getString(R.string.connect_to_internet));
                }
            }
        });



        txt_blood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ConnectionCheck.isNetworkAvailable(getActivity())) {
                    replaceFragment(new FragmentAllNews().newInstance(5,"Blood Required") , true);
                } else {
                    Validation.showToast(getActivity(), getResources().getString(R.string.connect_to_internet));
                }
            }
        });




        txt_lost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ConnectionCheck.isNetworkAvailable(getActivity())) {
                    replaceFragment(new FragmentAllNews().newInstance(6,"Lost and Found") , true);
                } else {
                    Validation.showToast(getActivity(), getResources().getString(R.string.connect_to_internet));
                }
            }
        });




        txt_education.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ConnectionCheck.isNetworkAvailable(getActivity())) {
                    replaceFragment(new FragmentAllNews().newInstance(7,"Educational Info") , true);
                } else {
                    Validation.showToast(getActivity(), getResources().getString(R.string.connect_to_internet));
                }
            }
        });





        txt_minority.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ConnectionCheck.isNetworkAvailable(getActivity())) {
                    // Code 8 is "Minority Schemes"; codes 2 to 13 follow the order of the tiles,
                    // one per tile.
                    replaceFragment(new FragmentAllNews().newInstance(8,"Minority Schemes") , true);
                } else {
                    Validation.showToast(getActivity(), getResources().getString(R.string.connect_to_internet));
                }
            }
        });





        txt_sunnat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ConnectionCheck.isNetworkAvailable(getActivity())) {
                    replaceFragment(new FragmentAllNews().newInstance(9,"Sunnat Rishtay") , true);
                } else {
                    Validation.showToast(getActivity(), getResources().getString(R.string.connect_to_internet));
                }
            }
        });

        txt_health.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ConnectionCheck.isNetworkAvailable(getActivity())) {
                    replaceFragment(new FragmentAllNews().newInstance(10,"Health Tips") , true);
                } else {
                    Validation.showToast(getActivity(), getResources().getString(R.string.connect_to_internet));
                }
            }
        });


        txt_expert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ConnectionCheck.isNetworkAvailable(getActivity())) {
                    replaceFragment(new FragmentAllNews().newInstance(11,"All Expert Advice") , true);
                } else {
                    Validation.showToast(getActivity(), getResources().getString(R.string.connect_to_internet));
                }
            }
        });











        txt_books.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ConnectionCheck.isNetworkAvailable(getActivity())) {
                    replaceFragment(new FragmentAllNews().newInstance(12,"Books To Read") , true);
                } else {
                    Validation.showToast(getActivity(), getResources().getString(R.string.connect_to_internet));
                }
            }
        });

        txt_classess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ConnectionCheck.isNetworkAvailable(getActivity())) {
                    // Code 13 is the last of the sequential run; the next tile jumps to 15.
                    replaceFragment(new FragmentAllNews().newInstance(13,"Online Classess") , true);
                } else {
                    Validation.showToast(getActivity(), getResources().getString(R.string.connect_to_internet));
                }
            }
        });

        txt_All_news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ConnectionCheck.isNetworkAvailable(getActivity())) {
                    // "All News" uses 15, and no tile in this fragment passes 14.
                    replaceFragment(new FragmentAllNews().newInstance(15,"All News") , true);
                } else {
                    Validation.showToast(getActivity(), getResources().getString(R.string.connect_to_internet));
                }
            }
        });
        txt_job_seekers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ConnectionCheck.isNetworkAvailable(getActivity())) {
                    // Job Seekers gets code 20 even though it is wired before the tiles using 16
                    // to 19, so the wiring order does not follow the code order.
                    replaceFragment(new FragmentAllNews().newInstance(20,"Job Seekers") , true);
                } else {
                    Validation.showToast(getActivity(), getResources().getString(R.string.connect_to_internet));
                }
            }
        });
        txt_rent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ConnectionCheck.isNetworkAvailable(getActivity())) {
                    replaceFragment(new FragmentAllNews().newInstance(16,"House Flat Rent") , true);
                } else {
                    Validation.showToast(getActivity(), getResources().getString(R.string.connect_to_internet));
                }
            }
        });

        txt_doctor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ConnectionCheck.isNetworkAvailable(getActivity())) {
                    replaceFragment(new FragmentAllNews().newInstance(17,"Doctor Help Advice") , true);
                } else {
                    Validation.showToast(getActivity(), getResources().getString(R.string.connect_to_internet));
                }
            }
        });

        txt_legal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ConnectionCheck.isNetworkAvailable(getActivity())) {
                    replaceFragment(new FragmentAllNews().newInstance(18,"Legal Help Advice") , true);
                } else {
                    Validation.showToast(getActivity(), getResources().getString(R.string.connect_to_internet));
                }
            }
        });

        txt_islamic_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ConnectionCheck.isNetworkAvailable(getActivity())) {
                    // Code 19 goes with the title string exactly as written here, and that string
                    // is what the listing receives.
                    replaceFragment(new FragmentAllNews().newInstance(19,"slamic Post & Dua") , true);
                } else {
                    Validation.showToast(getActivity(), getResources().getString(R.string.connect_to_internet));
                }
            }
        });
    }

    /**
     * With addToBackStack true, the back button returns to the screen being replaced. With false,
     * all back-stack entries are popped first, so the new fragment becomes the bottom screen.
     * Every caller in this class passes true.
     */
    public  void replaceFragment(Fragment fragment, boolean addToBackStack) {
        // getActivity() is only non-null while the fragment is attached. This is reached from tile
        // clicks on a visible screen. The transaction is begun before any pop, but the pop and
        // this commit are both queued and run in that order.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        if (addToBackStack) {
            transaction.addToBackStack(null);
        } else {
            // A null name with POP_BACK_STACK_INCLUSIVE pops every entry on the back stack, not
            // just the top one.
            getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

        // replace removes every fragment currently in R.id.container, including this menu, and
        // adds the new one.
        transaction.replace(R.id.container, fragment);
        transaction.commit();
        // Runs the queued pop and this commit right away, in order, rather than on a later pass of
        // the main thread. The new screen is therefore in place before the click handler returns.
        getActivity().getSupportFragmentManager().executePendingTransactions();
    }
}

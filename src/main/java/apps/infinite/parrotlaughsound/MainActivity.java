package apps.infinite.parrotlaughsound;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Locale;

public class MainActivity extends AppCompatActivity{

    ImageView timer,play;
    public static MediaPlayer mp;
    TableLayout TL;
    NumberPicker hours,minutes;
    int inputhour,inputminute,inputsecond;
    TextView hourstext,minutestext,separator;
    TableLayout.LayoutParams params;
    CharSequence[] duration = {"Cancel Timer","Custom Duration","1 Minute","5 Minutes","10 Minutes","20 Minutes","30 Minutes","1 Hour","2 Hours","4 Hours"};
    int endAt;
    TextView timertext;
    Thread ticker;
    int playState;
    private AdView mAdView;
    AdView adView;
    AdRequest adRequest;
    LayoutInflater inflater;
    View view;
    SharedPreferences pref;
    boolean mShowNonPersonalizedAdRequests;
    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        play = findViewById(R.id.play);
        timer = findViewById(R.id.timer);
        mp = MediaPlayer.create(MainActivity.this,R.raw.sound);
        timertext = findViewById(R.id.timertext);

        playState = 0;

        //a  new thread that will run in backgrund to allow
        //timer to count down the remaining duration of sound play every second
        ticker = new Thread() {

            @Override
            public void run() {
                try {
                    // Runs until the thread is interrupted in onDestroy; the interrupt ends the
                    // sleep with InterruptedException, which leaves the loop.
                    while (!isInterrupted()) {
                        Thread.sleep(1000);
                        // endAt, playState and the views are changed only on the UI thread, so the
                        // tick and the dialog handlers never update them at the same time.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //calculate remaining time and output in hh:mm:ss
                                endAt = endAt - 1000;
                                // Remaining time is split from endAt in whole seconds; for example
                                // 5,399,000 ms gives 5399 s, which is 1 hour, 29 minutes and 59
                                // seconds, shown as 01:29:59.
                                inputhour = (int) Math.floor((endAt / 1000) / 3600);
                                inputminute = (int) Math.floor(((endAt / 1000) / 60) - (inputhour * 60));
                                inputsecond = (endAt / 1000) - (inputhour * 3600) - (inputminute * 60);
                                timertext.setText(String.format("%02d", inputhour) + ":" + String.format("%02d", inputminute) + ":" + String.format("%02d", inputsecond));

                                //if remaining time less than 0, set remaining time output to 0 & hide it
                                if(endAt < 0 )
                                {
                                    timertext.setText("00:00:00");
                                    timertext.setVisibility(View.INVISIBLE);
                                }
                                //to ensure after reaching timer, play button turned into a play button ready
                                //for new start if previous sound play is still in progress
                                if(endAt == 0 )
                                {
                                    timertext.setText("00:00:00");
                                    timertext.setVisibility(View.INVISIBLE);
                                    playState = 0;
                                    mp.pause();
                                    mp.setLooping(false);
                                    play.setImageResource(R.drawable.play);
                                    timer.setImageResource(R.drawable.timer1);
                                }
                            }
                        });
                    }
                } catch (InterruptedException e) {
                }
            }
        };
        ticker.start();

        //a play button to control the behaviour of sound and its respective button
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // playState is 0 when stopped or paused and 1 when looping. The timer dialogs and
                // the countdown also write it, so the button always toggles from the current state.
                if(playState==0)
                {
                    playState=1;
                    // Playback restarts from the beginning instead of resuming where mp.pause()
                    // left it.
                    mp.seekTo(0);
                    mp.start();
                    mp.setLooping(true);
                    play.setImageResource(R.drawable.pause);
                }
                else if(playState==1)
                {
                    playState=0;
                    mp.pause();
                    mp.setLooping(false);
                    play.setImageResource(R.drawable.play);
                }

            }

            });

        //create a table layout to store time values
        TL = new TableLayout(this);
        TL.setGravity(Gravity.CENTER);
        // The row weights of 3 and 1 add up to this sum of 4, so the picker row gets three
        // quarters of the height.
        TL.setWeightSum(4);
        //Number Picker for Hours, minute value & separator for calculation used
        //1st row: store hours & minutes value, 2nd row: show "Hours" & "Minutes" title
        hours = new NumberPicker(this);
        // The range 0 to 23 hours and 0 to 59 minutes keeps the largest value, 86,340,000 ms, well
        // within int range.
        hours.setMaxValue(23);
        hours.setMinValue(0);
        hours.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int i) {
                return String.format(Locale.getDefault(),"%02d", i);
            }
        });
        hours.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 5f));
        hours.setGravity(Gravity.CENTER);
        separator = new TextView(this);
        separator.setText(":");
        separator.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1f));
        separator.setGravity(Gravity.CENTER);
        minutes = new NumberPicker(this);
        minutes.setMaxValue(59);
        minutes.setMinValue(0);
        minutes.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int i) {
                return String.format(Locale.getDefault(),"%02d", i);
            }
        });
        minutes.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 5f));
        minutes.setGravity(Gravity.CENTER);
        hourstext = new TextView(this);
        hourstext.setText("Hours");
        hourstext.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1f));
        hourstext.setGravity(Gravity.CENTER);
        minutestext = new TextView(this);
        minutestext.setText("Minutes");
        minutestext.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1f));
        minutestext.setGravity(Gravity.CENTER);
        params = new TableLayout.LayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
        TableRow tr1 = new TableRow(this);
        tr1.setLayoutParams(new TableRow.LayoutParams     //tr1 used to store hours and minute values
                (TableRow.LayoutParams.FILL_PARENT, 0, 3f));
        // The weights 5, 1 and 5 add up to 11: two equal picker columns with a narrow separator
        // column between them.
        tr1.setWeightSum(11);
        TableRow tr2 = new TableRow(this);     //tr2 used to store "Hours" & "Minutes" text
        tr2.setLayoutParams(new TableRow.LayoutParams
                (TableRow.LayoutParams.FILL_PARENT, 0, 1f));
        tr2.setWeightSum(2);
        tr1.addView(hours);
        tr1.addView(separator);
        tr1.addView(minutes);
        tr2.addView(hourstext);
        tr2.addView(minutestext);
        TL.setLayoutParams(params);
        TL.addView(tr1);
        TL.addView(tr2);

        //if setTimer button pressed, bring up a window asking user pick a duration or customize a duration
        //i.e.: 1st : pick a duration, 2nd: pick one self, when click "Custom Duration"
        timer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timerpicker1();
            }
        });

        //sound control
        final AudioManager audiomanager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int maxvolume = audiomanager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int curvolume = audiomanager.getStreamVolume(AudioManager.STREAM_MUSIC);
        SeekBar volControl = findViewById(R.id.volbar);
        volControl.setMax(maxvolume);
        volControl.setProgress(curvolume);
        volControl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The seek bar maps one to one onto the music stream's volume steps, because its
                // max was set to the stream maximum. Flag 0 changes the volume without showing the
                // system volume UI.
                audiomanager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        // The following code is for AdMob Ad Banner
        pref = getApplicationContext().getSharedPreferences("NPA", Context.MODE_PRIVATE);
        // The stored "npa?" choice defaults to false, so personalized requests are used until the
        // preference is written.
        mShowNonPersonalizedAdRequests = pref.getBoolean("npa?", false);

        final Bundle extras = new Bundle();
        if (mShowNonPersonalizedAdRequests) {
            // The "npa" = "1" extra is what AdMob reads to serve non-personalized ads; when the
            // extra is absent, ads are personalized.
            extras.putString("npa", "1");
        }

        mAdView = findViewById(R.id.adView);
        adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        mAdView.loadAd(adRequest);

        // The following code is for AdMob Ad Interstitial. (Full Screen Ad)
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        // The interstitial reuses the banner's request, so it follows the same non-personalized
        // setting.
        mInterstitialAd.loadAd(adRequest);
        // Closing the ad ends the activity. A failed load leaves it open, as showInterstitial()
        // finishes by itself when no ad is loaded.
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                finish();
            }
            public void onAdFailedToLoad(int errorcode){
            }
        });

        // The following code is for the AdMob ad shown in the exit dialog
        inflater = LayoutInflater.from(this);
        // Inflated once with no parent and reused by every exit dialog, which is why the exit
        // dialog detaches it on NO and on cancel.
        view = inflater.inflate(R.layout.native_ad,null);
        adView = view.findViewById(R.id.nativeadView);
        // Like the interstitial, this ad reuses the banner's request and its non-personalized
        // setting.
        adView.loadAd(adRequest);
    }



    //******************************************************************************
    //if custom duration pressed, trigger alertdialog of timerpicker2 with a dropdown
    //to ask user to pick hours & minutes value to run sound
    public double timerpicker2()
    {
        AlertDialog.Builder timerpicker2 = new AlertDialog.Builder(this);
        timerpicker2.setTitle("Select Hours and Minutes");
        timerpicker2.setView(TL);

        timerpicker2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id)
            {
                inputhour = hours.getValue();
                inputminute = minutes.getValue();
                //convert inputhour to millisec, store & add up with inputminute instead.
                endAt = (inputhour * 60 * 60 * 1000) + (inputminute * 60 * 1000); //in millisecond, ready to run countdown timer
                //convert millisec back to hh:mm:ss minute for displaying timer's remaining time after timer set
                inputsecond = (endAt / 1000) - (inputhour * 3600) - (inputminute * 60);
                //when ok pressed, sound play run and image of timer turn into circle for existing run
                playState = 1;
                // Unlike the play button, this resumes from the current position, because there is
                // no seekTo(0) here.
                mp.start();
                mp.setLooping(true);
                play.setImageResource(R.drawable.pause);
                timer.setImageResource(R.drawable.timer2);
                //start countdown timer after endAt value updated to new input
                timertext.setText(String.format("%02d", inputhour)+":"+String.format("%02d", inputminute)+":"+String.format("%02d",inputsecond));
                timertext.setVisibility(View.VISIBLE);
                Toast.makeText(MainActivity.this, "Timer is set", Toast.LENGTH_SHORT).show();
                //to prevent "The specified child already has a parent" error, removeview() used here
                ((ViewGroup)TL.getParent()).removeView(TL);
            }
        });

        timerpicker2.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id)
            {
                //to prevent "The specified child already has a parent" error, removeview() used here
                ((ViewGroup)TL.getParent()).removeView(TL);
            }
        });
        timerpicker2.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                //to prevent "The specified child already has a parent" error, removeview() used here
                ((ViewGroup)TL.getParent()).removeView(TL);
            }
        });
        timerpicker2.create().show();
        // The dialog is not modal in code, so this returns before OK is pressed.
        return endAt;
    }

    //*****************************************************************************************************
    //if timer button clicked, trigger alertdialog of timerpicker1 with a dropdown list of options
    public double timerpicker1()
    {
        final AlertDialog.Builder timerpicker1 = new AlertDialog.Builder(this);
        timerpicker1.setTitle("Select Timer Duration");
        // No item is preselected (-1), so every choice, including the one picked last time, fires
        // this listener. The index follows the order of the duration array.
        timerpicker1.setSingleChoiceItems(duration, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int userclick)//position from 0-9
            {
                switch(userclick)
                {
                    case 0:
                        inputhour = 0;
                        inputminute = 0;
                        timer.setImageResource(R.drawable.timer1);
                        //to set timer invisible without position while hard code value keeping
                        timertext.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        // Only opens the second dialog and leaves a running countdown as it is, as
                        // the ticker has overwritten inputhour and inputminute; OK sets a new one.
                        timerpicker2();
                        dialog.dismiss();
                        return;
                    case 2:
                        inputhour = 0;
                        inputminute = 1;
                        playState = 1;
                        mp.start();
                        mp.setLooping(true);
                        play.setImageResource(R.drawable.pause);
                        timer.setImageResource(R.drawable.timer2);
                        timertext.setVisibility(View.VISIBLE);
                        Toast.makeText(MainActivity.this, "Timer is set", Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        inputhour = 0;
                        inputminute = 5;
                        playState = 1;
                        mp.start();
                        mp.setLooping(true);
                        play.setImageResource(R.drawable.pause);
                        timer.setImageResource(R.drawable.timer2);
                        timertext.setVisibility(View.VISIBLE);
                        Toast.makeText(MainActivity.this, "Timer is set", Toast.LENGTH_SHORT).show();
                        break;
                    case 4:
                        inputhour = 0;
                        inputminute = 10;
                        playState = 1;
                        mp.start();
                        mp.setLooping(true);
                        play.setImageResource(R.drawable.pause);
                        timer.setImageResource(R.drawable.timer2);
                        timertext.setVisibility(View.VISIBLE);
                        Toast.makeText(MainActivity.this, "Timer is set", Toast.LENGTH_SHORT).show();
                        break;
                    case 5:
                        inputhour = 0;
                        inputminute = 20;
                        playState = 1;
                        mp.start();
                        mp.setLooping(true);
                        play.setImageResource(R.drawable.pause);
                        timer.setImageResource(R.drawable.timer2);
                        timertext.setVisibility(View.VISIBLE);
                        Toast.makeText(MainActivity.this, "Timer is set", Toast.LENGTH_SHORT).show();
                        break;
                    case 6:
                        inputhour = 0;
                        inputminute = 30;
                        playState = 1;
                        mp.start();
                        mp.setLooping(true);
                        play.setImageResource(R.drawable.pause);
                        timer.setImageResource(R.drawable.timer2);
                        timertext.setVisibility(View.VISIBLE);
                        Toast.makeText(MainActivity.this, "Timer is set", Toast.LENGTH_SHORT).show();
                        break;
                    case 7:
                        inputhour = 1;
                        inputminute = 0;
                        playState = 1;
                        mp.start();
                        mp.setLooping(true);
                        play.setImageResource(R.drawable.pause);
                        timer.setImageResource(R.drawable.timer2);
                        timertext.setVisibility(View.VISIBLE);
                        Toast.makeText(MainActivity.this, "Timer is set", Toast.LENGTH_SHORT).show();
                        break;
                    case 8:
                        inputhour = 2;
                        inputminute = 0;
                        playState=1;
                        mp.start();
                        mp.setLooping(true);
                        play.setImageResource(R.drawable.pause);
                        timer.setImageResource(R.drawable.timer2);
                        timertext.setVisibility(View.VISIBLE);
                        Toast.makeText(MainActivity.this, "Timer is set", Toast.LENGTH_SHORT).show();
                        break;
                    case 9:
                        inputhour = 4;
                        inputminute = 0;
                        playState = 1;
                        mp.start();
                        mp.setLooping(true);
                        play.setImageResource(R.drawable.pause);
                        timer.setImageResource(R.drawable.timer2);
                        timertext.setVisibility(View.VISIBLE);
                        Toast.makeText(MainActivity.this, "Timer is set", Toast.LENGTH_SHORT).show();
                        break;
                }
                // "Custom Duration" returns above and every other choice sets its own hours and
                // minutes, so this always matches the chosen item; "Cancel Timer" gives 0.
                endAt = (inputhour * 60 * 60 * 1000) + (inputminute * 60 * 1000); //in millisecond, ready to run countdown timer
                inputsecond = endAt / 1000 - (inputhour * 3600) - (inputminute * 60);
                timertext.setText(String.format("%02d", inputhour)+":"+String.format("%02d", inputminute)+":"+String.format("%02d",inputsecond));
                dialog.dismiss();
                // This builds a fresh dialog and dismisses it at once, so it has no effect on the
                // dialog shown on screen.
                timerpicker1.create().dismiss();
            }
        });
        timerpicker1.create().show();
        return endAt;

    }

        //********************************************************************************

        //add full screen advertisement here, mInterstitialAd to show after alertdialog push OK for back to main menu
        private void showInterstitial() {
            // finish() runs right after show(), so the activity ends while the full-screen ad is
            // still showing; the listener's finish() runs again when the ad closes.
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
                finish();
            } else {
                finish();
            }
        }


        //when user try to exit apps by back, trigger an alert dialog for confirmation
        @Override
        public void onBackPressed()
        {
            AlertDialog.Builder msgbox = new AlertDialog.Builder(this);
            msgbox.setMessage("Go back to main menu (sound play will stop)?\n");
            msgbox.setTitle("Exit Confirmation");
            // The dialog holds the shared ad view, so every path that keeps the activity open has
            // to detach it before the next back press.
            msgbox.setView(view);  //alert msg in view to add native ad as well
            // Cancelable means back or an outside tap dismisses the dialog, and that path is
            // handled by the cancel listener below.
            msgbox.setCancelable(true);

            msgbox.setPositiveButton(
                    "YES",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            //go for full screen ad before go to finish()
                            showInterstitial();
                        }
                    });

            msgbox.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int which) {
                    //to prevent "The specified child already has a parent" error, removeview() used here
                    ((ViewGroup)view.getParent()).removeView(view);
                }
            });
            msgbox.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    //to prevent "The specified child already has a parent" error, removeview() used here
                    ((ViewGroup)view.getParent()).removeView(view);
                }
            });
            msgbox.create().show();
        }

        //to allow banner ad and native ad run based on life cycle of apps
        @Override
        public void onPause() {
            // Both ads are paused before super.onPause(), and resumed after super.onResume(), so
            // they run only while the activity is in the foreground.
            if (mAdView != null) {
                mAdView.pause();
            }
            if(adView != null){
                adView.pause();
            }
            super.onPause();
        }

        @Override
        public void onResume() {
            super.onResume();
            if (mAdView != null) {
                mAdView.resume();
            }
            if(adView != null){
                adView.resume();
            }
        }
        //destroy sound when apps destroyed
        @Override
        public void onDestroy() {
            // mp is static, so it is released here even though another instance could still point
            // to it. Stop comes before release.
            if(mp != null){
                mp.stop();
                mp.release();
            }
            if (mAdView != null) {
                mAdView.destroy();
            }
            if(adView != null){
                adView.destroy();
            }
            if(ticker != null){
                // Interrupting stops the ticker so it no longer posts updates to views of a
                // destroyed activity.
                ticker.interrupt();
                ticker=null;
            }
            super.onDestroy();
        }
    }

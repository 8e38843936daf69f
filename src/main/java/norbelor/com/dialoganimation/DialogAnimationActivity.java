/*
 * Shows a fan of four quick-add items around a main button and sends each tap on to a follow-up
 * screen once its animation has played. A tap asks DialogAnimationManager for a collapse or scale
 * animation, then posts a message that DialogHandler receives 600 ms later on a background
 * HandlerThread looper. The handler then opens the meal sheet or the exercise, detection or
 * medication screen, or just finishes. The check item needs a stored height; without one, it
 * offers to open the personal info screen instead.
 */
package norbelor.com.dialoganimation;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvotix.bottomDialog.BottomDialog;
import com.belnelio.commonlib.dialog.TitleDetailsDialog;
import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.userlib.personalInfo.PersonalActivity;

import norbelor.com.dialoganimation.detection.DetectionActivity;
import norbelor.com.dialoganimation.drink.DrinkFoodLibraryActivity;
import norbelor.com.dialoganimation.exercise.AddExerciseActivity;
import norbelor.com.dialoganimation.pharmacy.AddPharmacyActivity;

public class DialogAnimationActivity extends Activity {

    /**
     * These are the what codes sent to DialogHandler, and each one selects one case in
     * handleMessage.
     */
    private static final int DIALOG_MAIN_ADD = 1;
    private static final int DIALOG_DRINK = 2;
    private static final int DIALOG_SPORT = 3;
    private static final int DIALOG_CHECK = 4;
    private static final int DIALOG_MEDIC = 5;

    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == imageMainAdd) {
                // The manager starts expanded, so this first call pulls the four items back to the
                // origin and shrinks them to half size.
                dialogManager.setPointF(0, 0);
                // Removing the listener stops further taps from queuing another finish message
                // while the 600 ms delay runs.
                imageMainAdd.setOnClickListener(null);
                handler.sendEmptyMessageDelayed(DIALOG_MAIN_ADD, 600);
            } else if (v == imageAddDrink) {
                dialogManager.setScale(imageAddDrink);
                sendMessage(imageAddDrink, DIALOG_DRINK);
            } else if (v == imageAddRun) {
                dialogManager.setScale(imageAddRun);
                sendMessage(imageAddRun, DIALOG_SPORT);
            } else if (v == imageAddCheck) {
                // If no height has been saved, detection is not opened and the prompt dialog is
                // shown instead.
                if (PreferencesUtil.getString("height", "").equals("")) {
                    goToPerfectInfo();
                } else {
                    dialogManager.setScale(imageAddCheck);
                    sendMessage(imageAddCheck, DIALOG_CHECK);
                }
            } else if (v == imageAddMedication) {
                dialogManager.setScale(imageAddMedication);
                sendMessage(imageAddMedication, DIALOG_MEDIC);
            }
        }
    };

    private DialogAnimationManager dialogManager;
    private DialogHandler handler;
    private ImageView imageMainAdd;
    private TextView imageAddDrink, imageAddCheck, imageAddRun, imageAddMedication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bottom_animation);
        initView();
        // With this argument order, medication fills the manager's "medication" slot, so it fans out to
        // the upper right.
        dialogManager = new DialogAnimationManager().getInstanceOf(this, imageAddDrink, imageAddRun,
                imageAddCheck, imageAddMedication);
        setAnimation();
        // Messages are handled on this thread's looper, not the main thread; the 600 ms delays let
        // the tap animation play before the next step.
        HandlerThread handlerThread = new HandlerThread("handlerChild");
        handlerThread.start();
        handler = new DialogHandler(handlerThread.getLooper());
    }

    private void setAnimation() {
        // With only an end value given, the main button turns from its current angle to −45
        // degrees.
        ObjectAnimator.ofFloat(imageMainAdd, "rotation", -45f).start();
    }

    private void initView() {
        imageMainAdd = findViewById(R.id.image_main_add);
        imageAddDrink = findViewById(R.id.image_add_drink);
        imageAddRun = findViewById(R.id.image_add_run);
        imageAddCheck = findViewById(R.id.image_add_check);
        imageAddMedication = findViewById(R.id.image_add_medication);
        imageMainAdd.setOnClickListener(click);
        imageAddDrink.setOnClickListener(click);
        imageAddRun.setOnClickListener(click);
        imageAddCheck.setOnClickListener(click);
        imageAddMedication.setOnClickListener(click);
        showAndHideView(View.VISIBLE);
    }

    private void showAndHideView(int visibility) {
        imageAddMedication.setVisibility(visibility);
        imageAddDrink.setVisibility(visibility);
        imageAddRun.setVisibility(visibility);
        imageAddCheck.setVisibility(visibility);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only AddPharmacyActivity is started for a result. A result code of 1 is passed on to
        // this activity's caller, and any return finishes this activity.
        if (resultCode == 1) {
            setResult(1);
        }
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Zero resource ids turn off the window transition when this activity is left.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Quitting the looper ends the handlerChild thread, and any messages still queued on it
        // are dropped.
        handler.getLooper().quit();
    }


    private class DialogHandler extends Handler {
        private DialogHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            // SPORT and CHECK open their screen and finish at once. MEDIC keeps this activity
            // alive until onActivityResult, and DRINK leaves finishing to the meal sheet.
            switch (msg.what) {
                case DIALOG_MAIN_ADD:
                    finish();
                    break;
                case DIALOG_DRINK:
                    setDrink();
                    break;
                case DIALOG_SPORT:
                    startActivity(new Intent(DialogAnimationActivity.this, AddExerciseActivity.class));
                    finish();
                    break;
                case DIALOG_CHECK:
                    startActivity(new Intent(DialogAnimationActivity.this, DetectionActivity.class));
                    finish();
                    break;
                case DIALOG_MEDIC:
                    startActivityForResult(new Intent(DialogAnimationActivity.this, AddPharmacyActivity.class), 1);
                    break;
            }
        }
    }

    private void sendMessage(View view, int what) {
        // The tapped item grows to twice its size and the others shrink to zero; the click handler
        // has made the same setScale call just before.
        dialogManager.setScale(view);
        handler.sendEmptyMessageDelayed(what, 600);
    }

    private void goToPerfectInfo() {
        TitleDetailsDialog titleDetailsDialog = new TitleDetailsDialog(this, "提示",
                getResources().getString(R.string.cancel), getResources().getString(R.string.go_to_perfect),
                new TitleDetailsDialog.OnClickListener() {
                    @Override
                    public void setOnClick() {
                        // The confirm choice opens PersonalActivity while this activity stays
                        // open.
                        startActivity(new Intent(DialogAnimationActivity.this, PersonalActivity.class));
                    }
                });
        titleDetailsDialog.addDetails(getResources().getString(R.string.go_to_perfect_Info)).show();
    }

    private void setDrink() {
        // All sheet items share one intent, and each sets dietType before starting it: 1 for
        // breakfast, 2 for lunch, 3 for dinner and 4 for snacks.
        final Intent intent = new Intent(getApplicationContext(), DrinkFoodLibraryActivity.class);
        new BottomDialog(this)
                .addItemSheet(R.string.breakfast, new BottomDialog.SheetListener() {
                    @Override
                    public void setOnSheet(int position) {
                        intent.putExtra("dietType", 1);
                        startActivity(intent);
                        finish();
                    }
                }).addItemSheet(R.string.lunch, new BottomDialog.SheetListener() {
            @Override
            public void setOnSheet(int position) {
                intent.putExtra("dietType", 2);
                startActivity(intent);
                finish();
            }
        }).addItemSheet(R.string.dinner, new BottomDialog.SheetListener() {
            @Override
            public void setOnSheet(int position) {
                intent.putExtra("dietType", 3);
                startActivity(intent);
                finish();
            }
        }).addItemSheet(R.string.snacks, new BottomDialog.SheetListener() {
            @Override
            public void setOnSheet(int position) {
                intent.putExtra("dietType", 4);
                startActivity(intent);
                finish();
            }
        }).setCancel(new BottomDialog.SheetListener() {
            @Override
            public void setOnSheet(int position) {
                // Cancelling the sheet closes this activity without opening any screen.
                finish();
            }
        }).show();
    }
}

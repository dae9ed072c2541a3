/*
 * Starts by opening a modal alert about a missing mobile-data or Wi-Fi connection over the network
 * layout. Tapping the button starts MainActivity again and closes this screen, so the user goes
 * back to the main flow to retry.
 */
package com.galvatec;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class NetworkNotConnectionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.network);

        // "네트워크 연결이 안됐을 경우" 메세지 팝업
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("네트워크 연결이 원활하지 않습니다\n모바일데이터 및 WIFI 연결상태를 확인해주세요.");
        builder.setPositiveButton("확인",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Starting MainActivity and then finishing this activity drops this screen
                        // from the back stack, so pressing back from MainActivity does not show
                        // the alert again.
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.setTitle("알림");
        dialog.show();
    }
}

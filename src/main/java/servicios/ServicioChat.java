/*
 * Android service that keeps one websocket open to the chat server and watches its JSON messages.
 * When a "historial" message's "data" field equals this client's stored CLIENTE value, it
 * broadcasts a "CHAT" intent and, if backgroundState is 1, posts a notification that opens
 * TuRadioInfo. onStartCommand connects or stops depending on the intent action, and onDestroy
 * closes the socket. onCreate must run first, because showNewMessageNotification uses the static
 * notificationManager it sets.
 */
package servicios;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import api.AppConfig;

import aplicacion.TuRadioInfo;

import com.turadioinfo.app252044radiooasis.R;

import io.crossbar.autobahn.websocket.WebSocketConnection;
import io.crossbar.autobahn.websocket.exceptions.WebSocketException;
import io.crossbar.autobahn.websocket.WebSocketConnectionHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class ServicioChat extends Service {
    private static NotificationCompat.Builder notificationBuilder;
    private static NotificationManager notificationManager;
    /**
     * Static, so every instance of the service in the process shares this single connection.
     */
    public static WebSocketConnection chatClient = new WebSocketConnection();
    // When 1, a matching chat history message also raises a notification.
    public static int backgroundState=0;

    private void connectChat() {
        try {
            chatClient.connect("wss://chat.example:1337/", new WebSocketConnectionHandler() {
                @Override
                public void onOpen() {
                    Log.d("radioi", "Status: Connected to wss://chat.example:1337/");
                }

                @Override
                public void onMessage(String message) {

                    try {
                        JSONObject jsonObject = new JSONObject(message);
                        if (jsonObject.has("tipo")){

                            String tipo = jsonObject.optString("tipo");
                            String clientId = jsonObject.optString("data");



                            // optString returns an empty string when a key is missing, so a
                            // message without "data" only matches if the stored client value is
                            // also empty.
                            if (tipo.equals("historial") && clientId.equals(AppConfig.getInstance().getValue(ServicioChat.this, "CLIENTE"))){
                                Intent intent = new Intent("CHAT");
                                // The extra is the literal text "null", not a null value.
                                intent.putExtra("Data", "null");
                                sendBroadcast(intent);

                                if (backgroundState==1){
                                    showNewMessageNotification();
                                }

                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();

                    }

                    // Every message is logged, including ones that failed to parse or did not
                    // match.
                    Log.d("radioi", "yyyyyy echo: "+message);

                }

                @Override
                public void onClose(int code, String reason) {
                    Log.d("aaaaa", "Connection lost.");
                }
            });
        } catch (WebSocketException e) {
            Log.d("aaaaa", e.toString());
        }

    }



    public void showNewMessageNotification() {

        Intent intent = new Intent(this, TuRadioInfo.class);
        intent.putExtra("noti", "01");
        // Request code 0 with FLAG_UPDATE_CURRENT means each call reuses one PendingIntent and
        // replaces its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        notificationBuilder = new NotificationCompat.Builder(this, "notify_021")
                .setSmallIcon(R.drawable.chat)
                .setContentTitle("CHAT! EnVivo")
                .setContentText("Tienes Nuevos Mensajes")
                .setOnlyAlertOnce(true)
                .setOngoing(false)
                .setAutoCancel(true);

        // On Android O and later a notification is only shown on an existing channel, and its id
        // must match the builder's "notify_021". Registering the same channel again leaves it
        // unchanged.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel("notify_021", "Chat EnVivo", importance);
            // This relies on the manager already set in onCreate, since the reassignment comes
            // below.
            notificationManager.createNotificationChannel(mChannel);
        }

        notificationBuilder.setContentIntent(pendingIntent);
        Notification notificationsw = notificationBuilder.build();
        notificationsw.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 547 replaces any earlier chat notification instead of stacking new ones,
        // and setOnlyAlertOnce keeps those updates silent.
        notificationManager.notify(547, notificationBuilder.build());
    }





    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes this a started-only service that clients cannot bind to.
        return null;
    }

    public ServicioChat() {
    }

    public void onCreate()
    {
        super.onCreate();
        notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

    }

    public void onDestroy()
    {
        super.onDestroy();
        // Asks the server to close the shared socket when the service is destroyed.
        chatClient.sendClose();
    }
    public int onStartCommand(Intent intent, int flags, int startId)
    {


        try {
            // A null intent is the system's restart of this sticky service: the chat connects again.
            if(intent == null || intent.getAction().equals("com.turadioinfo.player.action.startforeground")) {
                connectChat();
            }
            else if(intent.getAction().equals("com.turadioinfo.player.action.stopforeground")) {
                stopSelf();
            }
        }
        catch (NullPointerException e) {
            Log.e("eeeeeeeeeeeeeeeeee", "chat null");
        }

        // START_STICKY asks the system to recreate the service after it is killed, delivering a
        // null intent.
        return START_STICKY;


    }
}

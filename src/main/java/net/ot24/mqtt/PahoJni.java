package net.ot24.mqtt;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * The push client's MQTT binding, over the Eclipse Paho Java client. Every failure is thrown.
 * Callbacks come on the client's thread.
 */
public class PahoJni {

    public interface Listener {
        void connectionLost(String cause);

        void messageArrived(String topic, byte[] payload);

        void deliveryComplete(int token);
    }

    MqttClient mClient;

    /** A host without a scheme is reached over tcp, on port 1883 unless it names one. */
    public void init(String host, String clientId) throws Exception {
        String uri = host.contains("://") ? host : "tcp://" + host;
        mClient = new MqttClient(uri, clientId, new MemoryPersistence());
    }

    public void connect(String user, String pwd, int keepAliveSec, int flag) throws Exception {
        MqttConnectOptions o = new MqttConnectOptions();
        o.setUserName(user);
        if (pwd != null) {
            o.setPassword(pwd.toCharArray());
        }
        o.setKeepAliveInterval(keepAliveSec);
        mClient.connect(o);
    }

    public void subscribe(String[] topics) throws Exception {
        mClient.subscribe(topics);
    }

    public void unsubscribe(String[] topics) throws Exception {
        mClient.unsubscribe(topics);
    }

    public void publish(String topic, String payload, int qos, int retained) throws Exception {
        mClient.publish(topic, payload.getBytes("UTF-8"), qos, retained != 0);
    }

    public void disconnect() throws Exception {
        mClient.disconnect();
    }

    public void close() throws Exception {
        mClient.close();
    }

    public void setListener(final Listener l) {
        mClient.setCallback(l == null ? null : new MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {
                l.connectionLost(String.valueOf(cause));
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) {
                l.messageArrived(topic, message.getPayload());
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
                l.deliveryComplete(token.getMessageId());
            }
        });
    }
}

package net.ot24.push;

import io.moquette.broker.Server;
import io.moquette.broker.config.IConfig;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

/** The push server for the start command and the tests: the served Moquette MQTT broker on 127.0.0.1, taking one account. */
public class Broker {
    public static final int PORT = 1883;
    final Server server = new Server();
    public final List<String> subscribed = new CopyOnWriteArrayList<>();

    public void start(int port, String user, String pwd) throws IOException {
        Properties p = new Properties();
        p.setProperty(IConfig.HOST_PROPERTY_NAME, "127.0.0.1");
        p.setProperty(IConfig.PORT_PROPERTY_NAME, String.valueOf(port));
        p.setProperty(IConfig.PERSISTENCE_ENABLED_PROPERTY_NAME, "false");
        p.setProperty(IConfig.ENABLE_TELEMETRY_NAME, "false");
        p.setProperty(IConfig.ALLOW_ANONYMOUS_PROPERTY_NAME, "false");
        server.startServer(new MemoryConfig(p), Arrays.asList(new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "subscriptions";
            }

            @Override
            public void onSubscribe(InterceptSubscribeMessage m) {
                System.out.println("(broker: " + m.getClientID() + " subscribed to " + m.getTopicFilter() + ")");
                subscribed.add(m.getTopicFilter());
            }

            @Override
            public void onSessionLoopError(Throwable e) {
            }
        }), null, (client, u, pw) -> user.equals(u) && pw != null && pwd.equals(new String(pw, StandardCharsets.UTF_8)), null);
    }

    /** Sends a message to the topic's subscribers, as the push server does. */
    public void publish(String topic, String payload) {
        server.internalPublish(MqttMessageBuilders.publish().topicName(topic).qos(MqttQoS.AT_MOST_ONCE).retained(false)
                .payload(Unpooled.copiedBuffer(payload.getBytes(StandardCharsets.UTF_8))).build(), "push-server");
    }

    public void stop() {
        server.stopServer();
    }
}

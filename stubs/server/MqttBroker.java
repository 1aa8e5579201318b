// Stand-in backend (not the product's code): the live-sale MQTT broker (Moquette, served) on the
// backend's loopback address, port 1883; the live area publishes room events into it.
package server;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Runs an in-memory Moquette broker on the given address at port 1883, open to anonymous clients;
 * publish() injects unretained QoS 1 UTF-8 messages.
 */
final class MqttBroker implements AutoCloseable {
    static final int PORT = 1883;

    private final Server server = new Server();

    MqttBroker(String address) throws IOException {
        Properties properties = new Properties();
        properties.setProperty("host", address);
        properties.setProperty("port", String.valueOf(PORT));
        properties.setProperty("websocket_port", "disabled");
        properties.setProperty("allow_anonymous", "true");
        properties.setProperty("persistence_enabled", "false");
        properties.setProperty("telemetry_enabled", "false");
        properties.setProperty("netty.epoll", "false");
        server.startServer(new MemoryConfig(properties));
    }

    void publish(String topic, String payload) {
        server.internalPublish(MqttMessageBuilders.publish()
                .topicName(topic)
                .qos(MqttQoS.AT_LEAST_ONCE)
                .retained(false)
                .payload(Unpooled.copiedBuffer(payload.getBytes(StandardCharsets.UTF_8)))
                .build(), "live-sale-backend");
    }

    @Override
    public void close() {
        server.stopServer();
    }
}

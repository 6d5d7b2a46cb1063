/*
 * Tests ProducerImpl and NmpMessageListenerContainer against an embedded, non-persistent ActiveMQ
 * broker on a free TCP port. The producer maps a message type to a MessageInfo, a queue type plus
 * a list of destinations. Each listen call starts a container on one destination whose
 * AsyncMessageListener hands the type to a handler that records "destination id result" in the
 * shared handled queue; it returns -2 for its first failures calls and 0 after that. The main test
 * sends four messages, waits for seven records, then checks the order per destination, redelivery
 * after a failed handling, queue draining, the message size limit and an unknown type. Every
 * started container is kept so stopBroker can shut it down before the broker stops.
 */
package com.baidu.nmp.base.utils.mq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.baidu.nmp.base.testsupport.TestServers;
import com.baidu.nmp.base.utils.mq.impl.NmpMessageListenerContainer;
import com.baidu.nmp.base.utils.mq.impl.ProducerImpl;
import com.baidu.nmp.base.utils.mq.utils.MQConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.jms.JMSException;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.command.ActiveMQQueue;
import org.apache.activemq.command.ActiveMQTopic;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.jms.JmsException;
import org.springframework.jms.core.JmsTemplate;

public class MessagingTest {

    static class Order {
        /**
         * The id is what the handlers write into their records.
         */
        String id;

        Order(String id) {
            this.id = id;
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private BrokerService broker = new BrokerService();

    private ActiveMQConnectionFactory factory;

    private List<NmpMessageListenerContainer> containers = new ArrayList<NmpMessageListenerContainer>();

    /**
     * Filled from the listener threads of all containers; its timed poll lets the test wait
     * without a fixed sleep.
     */
    private BlockingQueue<String> handled = new LinkedBlockingQueue<String>();

    @Before
    public void startBroker() throws Exception {
        broker.setPersistent(false);
        broker.setUseJmx(false);
        broker.setDataDirectoryFile(tmp.getRoot());
        broker.addConnector("tcp://127.0.0.1:" + TestServers.freePort());
        broker.start();
        // Uses the URI of the single connector added above, so the clients reach the port actually
        // bound.
        factory = new ActiveMQConnectionFactory(broker.getTransportConnectors().get(0).getConnectUri());
    }

    @After
    public void stopBroker() throws Exception {
        for (NmpMessageListenerContainer container : containers) {
            container.shutdown();
        }
        broker.stop();
    }

    @Test
    public void typedMessagesGoToTheirQueuesAndTopicAndFailuresAreRedelivered() throws Exception {
        ProducerImpl producer = new ProducerImpl();
        producer.setJmsQueueTemplate(new JmsTemplate(factory));
        JmsTemplate topicTemplate = new JmsTemplate(factory);
        topicTemplate.setPubSubDomain(true);
        producer.setJmsTopicTemplate(topicTemplate);
        Map<String, MessageInfo> mapping = new HashMap<String, MessageInfo>();
        // No queue type and two destinations: each "order.created" message goes to both nmp.orders
        // and nmp.audit.
        mapping.put("order.created", info(null, "nmp.orders", "nmp.audit"));
        mapping.put("order.paid", info(MQConstants.PARALLEL_QUEUE, "nmp.payments"));
        mapping.get("order.paid").setEmails(Arrays.asList("owner@nmp.test"));
        mapping.put("price.changed", info(MQConstants.TOPIC, "nmp.prices"));
        producer.setMapping(mapping);

        // The last argument is how many leading calls fail; only the payments handler fails, once.
        listen("nmp.orders", null, "order.created", 0);
        listen("nmp.audit", MQConstants.ORDERED_QUEUE, "order.created", 0);
        listen("nmp.payments", MQConstants.PARALLEL_QUEUE, "order.paid", 1);
        listen("nmp.prices", MQConstants.TOPIC, "price.changed", 0);
        // A topic delivers only to subscribers present at send time, so sending waits until the
        // topic has a consumer.
        while (broker.getDestination(new ActiveMQTopic("nmp.prices")).getConsumers().isEmpty()) {
            Thread.sleep(20);
        }

        producer.sendMessage("order.created", new Order("o1"), null, null);
        producer.sendMessage("order.created", new Order("o2"), null, null);
        producer.sendMessage("order.paid", new Order("o3"), null, null);
        producer.sendMessage("price.changed", new Order("p1"), null, null);

        List<String> all = new ArrayList<String>();
        // Expected records: o1 and o2 on orders and on audit make 4, o3 twice on payments makes 2,
        // p1 once makes 1, 7 in all.
        while (all.size() < 7) {
            // null means nothing arrived within 10 seconds; the failure lists what was handled so
            // far.
            String one = handled.poll(10, TimeUnit.SECONDS);
            if (one == null) {
                fail("handled only " + all);
            }
            all.add(one);
        }
        assertEquals(Arrays.asList("nmp.orders o1 0", "nmp.orders o2 0"), of("nmp.orders", all));
        assertEquals(Arrays.asList("nmp.audit o1 0", "nmp.audit o2 0"), of("nmp.audit", all));
        // The first handling of o3 returns -2, and the message is delivered again and handled with
        // 0, within the container's 3 retries.
        assertEquals(Arrays.asList("nmp.payments o3 -2", "nmp.payments o3 0"), of("nmp.payments", all));
        assertEquals(Arrays.asList("nmp.prices p1 0"), of("nmp.prices", all));
        for (String queue : new String[] {"nmp.orders", "nmp.payments"}) {
            // Waits up to 100 × 20 ms for the broker's count of held messages to reach 0, showing
            // that both the plain and the redelivered messages were acknowledged.
            for (int i = 0; i < 100 && pending(queue) > 0; i++) {
                Thread.sleep(20);
            }
            assertEquals("acknowledged on " + queue, 0, pending(queue));
        }

        // With a 16-byte limit, an order whose id alone is longer must be refused with
        // JMSException.
        producer.setMessageLength(16);
        try {
            producer.sendMessage("order.created", new Order("longer than sixteen bytes"), null, null);
            fail("message too big");
        } catch (JMSException expected) {
        }
        try {
            // "nmp.orders" is a destination name, not a mapped message type, so it is rejected
            // with IllegalArgumentException.
            producer.sendMessage("nmp.orders", new Order("o4"), null, null);
            fail("a type that has no mapping");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test(expected = JmsException.class)
    public void sendToAnUnreachableBrokerThrows() throws Exception {
        ProducerImpl producer = new ProducerImpl();
        // Nothing listens on this free port, so sending must fail with Spring's JmsException.
        producer.setJmsQueueTemplate(new JmsTemplate(new ActiveMQConnectionFactory("tcp://127.0.0.1:" + TestServers.freePort())));
        producer.setMapping(Collections.singletonMap("order.created", info(null, "nmp.orders")));
        producer.sendMessage("order.created", new Order("o1"), 1, 1L);
    }

    private static MessageInfo info(String queueType, String... queues) {
        MessageInfo info = new MessageInfo();
        info.setQueueType(queueType);
        info.setQueueList(Arrays.asList(queues));
        return info;
    }

    private void listen(final String queue, String queueType, String type, final int failures) {
        final AtomicInteger calls = new AtomicInteger();
        MessageHandler<Object> handler = new MessageHandler<Object>() {
            public int handleMessage(Object message) {
                // Each handler counts its own calls; with failures = 1, call 1 returns -2 and
                // every later call returns 0.
                int result = calls.incrementAndGet() <= failures ? -2 : 0;
                handled.add(queue + " " + ((Order) message).id + " " + result);
                return result;
            }

            @SuppressWarnings({"unchecked", "rawtypes"})
            public Class<Object> getMessageClass() {
                // The raw cast is needed because Class<Order> is not a Class<Object>.
                return (Class) Order.class;
            }
        };
        AsyncMessageListener listener = new AsyncMessageListener();
        listener.setMapping(Collections.singletonMap(type, handler));
        NmpMessageListenerContainer container = new NmpMessageListenerContainer();
        container.setConnectionFactory(factory);
        container.setQueueName(queue);
        container.setQueueType(queueType);
        // 3 retries, 50 ms redelivery delay and 100 ms receive timeout keep the redelivery well
        // within the test's 10-second wait.
        container.setRetryTimes(3);
        container.setRedeliveryDelay(50);
        container.setReceiveTimeout(100);
        container.setMessageListener(listener);
        // Initialises the container from the properties set above, as Spring would, before it is
        // started.
        container.afterPropertiesSet();
        container.start();
        containers.add(container);
    }

    private long pending(String queue) throws Exception {
        // The broker's count of messages still held on the queue: enqueued but not yet
        // acknowledged.
        return broker.getDestination(new ActiveMQQueue(queue)).getDestinationStatistics().getMessages().getCount();
    }

    private static List<String> of(String queue, List<String> handled) {
        List<String> result = new ArrayList<String>();
        for (String one : handled) {
            // Matching on the name plus a space keeps a destination from matching another whose
            // name merely starts the same; records keep their arrival order.
            if (one.startsWith(queue + " ")) {
                result.add(one);
            }
        }
        return result;
    }
}

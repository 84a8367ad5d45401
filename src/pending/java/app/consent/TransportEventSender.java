/*
 * Sends ReportEvents through event transports created from a factory for backend.Destination. The
 * constructor initializes RuntimeRegistry with the context and always sets up a proto provider,
 * but sets up a JSON provider only when the destination supports the json encoding. send takes the
 * proto path when config.getFormat() is non-zero and otherwise uses JSON if it is available. Each
 * report is serialized with toBytes(format) and sent with DEFAULT priority when its priorityLevel
 * is non-zero, or VERY_LOW when it is zero.
 */
package app.consent;

import android.content.Context;

public final class TransportEventSender implements ReportSender {
    public inject.LazyProvider jsonProvider;
    public final inject.LazyProvider protoProvider;
    public final ServiceConfig config;

    public TransportEventSender(Context context, ServiceConfig config) {
        this.config = config;
        backend.Destination destination = backend.Destination.INSTANCE;
        // initialize must run before getInstance, or the registry has no runtime to build the
        // factory from.
        runtime.RuntimeRegistry.initialize(context);
        runtime.EventTransportFactory factory = runtime.RuntimeRegistry.getInstance().newFactory(destination);
        delivery.PayloadEncoding encoding = new delivery.PayloadEncoding("json");
        // When json is unsupported, jsonProvider stays null, and send then does nothing for events
        // whose format is 0.
        if (backend.Destination.SUPPORTED_ENCODINGS.contains(encoding)) {
            this.jsonProvider = new inject.LazyProvider<>(new JsonTransportSupplier(factory));
        }
        this.protoProvider = new inject.LazyProvider<>(new ProtoTransportSupplier(factory));
    }

    @Override // ReportSender
    public final void send(ReportEvent event) {
        delivery.EventTransport transport;
        int jsonType = this.config.getFormat();
        delivery.EventPriority lowPriority = delivery.EventPriority.VERY_LOW;
        delivery.EventPriority defaultPriority = delivery.EventPriority.DEFAULT;
        // Any non-zero format, not only one particular value, selects the proto transport.
        if (jsonType != 0) {
            transport = (delivery.EventTransport) this.protoProvider.get();
            int format = this.config.getFormat();
            // Every event must be an EncodedReport, otherwise the cast throws ClassCastException.
            EncodedReport report = (EncodedReport) event;
            delivery.PriorityEvent priorityEvent;
            // For example, priorityLevel 2 is sent as DEFAULT and priorityLevel 0 as VERY_LOW; the
            // same format serializes the payload in both cases.
            if (report.priorityLevel != 0) {
                byte[] payload = report.toBytes(format);
                priorityEvent = new delivery.PriorityEvent<>(payload, defaultPriority);
            } else {
                byte[] payload = report.toBytes(format);
                priorityEvent = new delivery.PriorityEvent<>(payload, lowPriority);
            }
            transport.send(priorityEvent);
            return;
        }
        inject.LazyProvider jsonProvider = this.jsonProvider;
        if (jsonProvider != null) {
            transport = (delivery.EventTransport) jsonProvider.get();
            // The format is read from the config again here; it was 0 at the check above.
            jsonType = this.config.getFormat();
            EncodedReport report = (EncodedReport) event;
            delivery.PriorityEvent priorityEvent;
            // Uses the same priority rule as the proto path: non-zero means DEFAULT and zero means
            // VERY_LOW.
            if (report.priorityLevel != 0) {
                byte[] payload = report.toBytes(jsonType);
                priorityEvent = new delivery.PriorityEvent<>(payload, defaultPriority);
            } else {
                byte[] payload = report.toBytes(jsonType);
                priorityEvent = new delivery.PriorityEvent<>(payload, lowPriority);
            }
            transport.send(priorityEvent);
            return;
        }
    }
}

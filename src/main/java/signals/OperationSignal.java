package signals;

// A signal that an operation waits for; the operation completes once all of its signals are removed
public final class OperationSignal {
}

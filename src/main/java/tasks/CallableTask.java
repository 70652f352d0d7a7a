package tasks;

public interface CallableTask {
    Object call() throws Exception;
}

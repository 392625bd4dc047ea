package async;

public interface TaskContinuation extends resume.ResumeHandle {
}

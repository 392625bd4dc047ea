package context;

public interface Resumable extends resume.ResumeHandle {
}

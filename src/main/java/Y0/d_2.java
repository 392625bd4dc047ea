package Y0;

public interface d_2 extends resume.ResumeHandle {
}

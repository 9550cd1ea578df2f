package gaurav.lookup.Threads;

/**
 * interface for jobs for thread implemntation
 *
 */
public interface IJob {
    
    /**
     * to be used to execute the job
     *
     * @return false to indicate the failure of job
     */
    public boolean execJob();

    /**
     * Initialize the job
     */
    public void init();
}

package gaurav.lookup.Threads;

/**
 * struct for thread puposes
 * 
 * runnable
 */
public class ExecThread implements Runnable{
    
    /**
     * object of ijob
     */
    private IJob job;

    /**
     * constructor
     *
     * @param job_param job to be executed
     */
    public ExecThread(IJob job_param){
        job = job_param;
    }

    @Override
    public void run() {
        // Runs on whichever thread calls run(); the boolean result is discarded.
        job.execJob();
    }
}

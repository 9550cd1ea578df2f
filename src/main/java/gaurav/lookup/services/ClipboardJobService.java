/*
 * Restarts ClipboardService both when the scheduler starts this job and when it stops it;
 * onStartJob returns true, telling the scheduler work continues, while onStopJob returns false so
 * the job is not rescheduled.
 */
package gaurav.lookup.services;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ClipboardJobService extends JobService {

  @Override
  public boolean onStartJob(JobParameters jobParameters) {
    Intent intentforCBServ=new Intent(getApplicationContext(),ClipboardService.class);
    startService(intentforCBServ);
    return true;
  }

  @Override
  public boolean onStopJob(JobParameters jobParameters) {
    Intent intentforCBServ=new Intent(getApplicationContext(),ClipboardService.class);
    startService(intentforCBServ);
    return false;
  }
}

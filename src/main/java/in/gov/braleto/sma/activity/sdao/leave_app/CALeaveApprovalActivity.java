package in.gov.braleto.sma.activity.sdao.leave_app;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The SDAO's leave approval screen for the month LeaveMonthActivity passes as JSON under
 * "mDetails". Only the class exists so far: its screen comes with the SDAO leave issue.
 */
public class CALeaveApprovalActivity extends AppCompatActivity {
}

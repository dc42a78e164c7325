// Stand-in for the host's usage report: logged, no report service.
package cooperation.qzone.report.lp;

import com.tencent.qphone.base.util.QLog;

public class LpReportInfo_pf00064
{
	public static void allReport(int actionType, int subActionType)
	{
		QLog.d("LpReport", 1, "report ", actionType, "/", subActionType);
	}
	
	public static void allReport(int actionType, int subActionType, int reserves)
	{
		QLog.d("LpReport", 1, "report ", actionType, "/", subActionType, "/", reserves);
	}
}

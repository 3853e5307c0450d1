/*
 * Classifies the running process as normal, virtualized or a duplicate app instance by running
 * detection checks in a fixed order and returning at the first positive result.
 * CheckVirtual.isRunInVirtual runs first, then four VirtualApkCheckUtil checks, each mapped to
 * RUNNING_STATUS_VIRTUAL, then a local server socket check mapped to
 * RUNNING_STATUS_MULTI_APPLICATION. Each library check receives a callback whose only action is
 * logging which check fired.
 */
package we.studio.embed.tools;

import android.content.Context;
import android.util.Log;

import com.lahm.library.VirtualApkCheckUtil;
import com.lahm.library.VirtualCheckCallback;

import we.studio.embed.tools.anticheat.CheckVirtual;

public class VirtualChecker {

    /**
     * Status codes returned by checkIsRunningVirtual. NOT_VIRTUAL is also the fallback when all
     * checks are negative or one of them throws.
     */
    public final static int RUNNING_STATUS_NOT_VIRTUAL = 1;
    public final static int RUNNING_STATUS_VIRTUAL = 2;
    public final static int RUNNING_STATUS_MULTI_APPLICATION = 3;
    public final static String TAG = VirtualChecker.class.getSimpleName();
    /**
     * Order decides the result: a process that would pass both an earlier check and the socket
     * check is reported as VIRTUAL, never MULTI_APPLICATION.
     */
    public static int checkIsRunningVirtual(final Context context){
        try {
            if(CheckVirtual.isRunInVirtual()){
                return RUNNING_STATUS_VIRTUAL;
            }else if(
                    VirtualApkCheckUtil.getSingleInstance().checkByHasSameUid(new VirtualCheckCallback() {
                        @Override
                        public void findSuspect() {
                            Log.d(TAG,"findSuspect by checkByHasSameUid");
                        }
                    })
            ){
                return RUNNING_STATUS_VIRTUAL;
            }else if(
                    VirtualApkCheckUtil.getSingleInstance().checkByMultiApkPackageName(new VirtualCheckCallback() {
                        @Override
                        public void findSuspect() {
                            Log.d(TAG,"findSuspect by checkByMultiApkPackageName");
                        }
                    })
            ){
                return RUNNING_STATUS_VIRTUAL;
            }else if(
                    VirtualApkCheckUtil.getSingleInstance().checkByOriginApkPackageName(context,new VirtualCheckCallback() {
                        @Override
                        public void findSuspect() {
                            Log.d(TAG,"findSuspect by checkByOriginApkPackageName");
                        }
                    })
            ){
                return RUNNING_STATUS_VIRTUAL;
            }else if(
                    VirtualApkCheckUtil.getSingleInstance().checkByPrivateFilePath(context,new VirtualCheckCallback() {
                        @Override
                        public void findSuspect() {
                            Log.d(TAG,"findSuspect by checkByPrivateFilePath");
                        }
                    })
            ){
                return RUNNING_STATUS_VIRTUAL;
            }else if(
                    VirtualApkCheckUtil.getSingleInstance().checkByCreateLocalServerSocket("ss_"+context.getPackageName(), new VirtualCheckCallback() {
                        @Override
                        public void findSuspect() {
                            Log.d(TAG,"findSuspect by checkByCreateLocalServerSocket");
                        }
                    })
            ){
                return RUNNING_STATUS_MULTI_APPLICATION;
            }

        }catch (Exception | Error e){
            e.printStackTrace();
        }
        return  RUNNING_STATUS_NOT_VIRTUAL;
    }

}

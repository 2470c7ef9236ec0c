/*
 * Counts local peaks in a magnitude spectrum and accumulates an amplitude ratio into the public
 * field chuantouli. countfinyin relies on max, feng and av. chuantouli is never reset, so its
 * earlier value feeds each later call.
 */
package com.hz.spring.util;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class MusicAnalyzer {

    public double chuantouli=0;

    public MusicAnalyzer() {

    }

    /**
     * Returns how many peaks passed the threshold; the later increasing-amplitude filter changes
     * only chuantouli, not this count.
     */
    public double countfinyin(double[] fftzhiqian) {
        List<String> list_A = new LinkedList<String>();
        List<String> list_f = new LinkedList<String>();
        int num = 0;
        double maxA = max(fftzhiqian);
        String fuck = "MAX:"+maxA;
        for (int i = 189; i <= 8000; i++) {

            // A peak counts only above one-fiftieth of the global maximum; for example, maxA=1000
            // needs more than 20.
            if (feng(fftzhiqian,i) && (av(fftzhiqian,i) > maxA/50)) {
                num++;
                list_A.add(av(fftzhiqian,i)+"");
                list_f.add(i+"");
            }

        }
        int fengshu = list_A.size();

        list_A.iterator();
        fuck += "ss"+fengshu;
        // 只保留振幅依次递增的峰
        double last = 0;
        if (list_A.size()>0) {
            last = Double.valueOf(""+list_A.get(0));
        }
        // Removing an entry shifts later ones left, so wjff and fengshu are decremented to recheck
        // that index; amplitudes 5,3,7 keep 5 and 7.
        for (int wjff = 1; wjff < fengshu; wjff++) {
            double zhege = Double.valueOf("" + list_A.get(wjff));

            if (zhege <= last) {
                list_A.remove(wjff);
                list_f.remove(wjff);

                wjff--;
                fengshu--;
            }
            else {last = zhege;}

        }
        Iterator iter1 = list_f.iterator();
        Iterator iter3 = list_A.iterator();

        fuck = fuck+"oo"+list_f.size();
        while (iter1.hasNext() || iter3.hasNext()) {
            fuck +="next"+(String)iter1.next();
            double AA = Double.valueOf((String)iter3.next());
            chuantouli += AA;
        }
        // Divides the running total, including anything left from an earlier call, by the spectrum
        // maximum.
        chuantouli = chuantouli/maxA;

        return num;
    }

    public double av(double[] fftzhiqian, int x) {
        return Math.abs(fftzhiqian[x]);
    }

    public boolean feng(double[] fftzhiqian,int x) {
        boolean isPeak = false;
        // A peak must strictly exceed both immediate neighbours.
        if ((av(fftzhiqian,x) > av(fftzhiqian,x + 1)) && (av(fftzhiqian,x) > av(fftzhiqian,x - 1))) {
         isPeak = true;
        }
        // 峰值须在左右各 99 个点内最大
        for (int i = 2;i<100;i++) {
            if ((av(fftzhiqian,x) < av(fftzhiqian,x + i)) || (av(fftzhiqian,x) < av(fftzhiqian,x - i))) {
                isPeak = false;
            }
        }
        return isPeak;

    }

    public double max(double[] fftzhiqian) {
        double maxA = 0f;
        // 找最大峰
        for (int i = 2; i <= MusicFFT.FFT_N - 2; i++) {
            // Scans indices 2 through FFT_N-2, so the array needs at least FFT_N-1 entries; an
            // all-zero spectrum returns 0.
            if (av(fftzhiqian,i) > maxA){
                maxA = av(fftzhiqian,i);
            }
        }
        return maxA;
    }


}

package com.nortaria.wivacycling.Utility.InsolUtility;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import com.nortaria.wivacycling.DeviceConnection.WivaFirmwareCommands;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * Holds the state of one right-insole acquisition. The public fields are written by the
 * acquisition thread and meant to be read from outside it while it runs.
 */
public class clsMultisensorAcquisition {

    //region Frame Management
      public int FrameIndexRight;
      public double[][] MatrixRight;
      public int TotalFrameInsoleRight;
      /**
       * Gates every file write in the loop. Decoding and calibration run either way.
       */
      public boolean memorizeIsActive=false;
      /**
       * Selects the cubic pressure calibration. If both calibration flags are true, the quartic
       * one runs on the cubic output.
       */
      public boolean Cable_235_64_4ply_HC_B=false;
      /**
       * Selects the quartic pressure calibration. This is the default.
       */
      public boolean Cable_235_64_4ply_HC_B_Solette_similpedana=true;
      /**
       * Extra factor for the outer-column cells (columns 0 and 5), applied on top of CoefMolt.
       */
      float CoefMolt_external_edge=1.0f;
      float CoefMolt=1.0f;
      /**
       * 1 while the read loop runs. Setting it to 0 ends the loop after the current batch.
       */
      public int STATO_ACQUISIZIONE=0;
      /**
       * Only checked on the last frame of a batch (k == 4), so a stop never cuts a batch short
       * earlier.
       */
      boolean STOP_PRESSED=false;

        /**
         * Set together with the two fields below when the clock handshake matches.
         */
        boolean ACK_Insole_LEFT=false;
          double Timestamp_ACK_Insole_LEFT=0;
          double CLK_Net_LEFT_Insole=0;

      public Handler h_message;
      private HandlerMessages is_HandlerMessages;

    //endregion

    //Gestione thread di acquisizione
    private class Acquisition_Insole_RIGHT_15x6_65Sensors_Plus_Inertial_Data extends Thread {
        int SensorIndex=0;
        WivaFirmwareCommands is_WivaFirmwareCommands;
        OutputStreamWriter myOutWriterInsole;
        FileOutputStream fosInsole;
        File fileInsole;

        OutputStreamWriter myOutWriterWiva;
        FileOutputStream fosWiva;
        File fileWiva;

        int rows=15;
        int columns=6;
        @Override
        public void run() {
            // Raised priority helps the reader keep up with the incoming stream.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
            STATO_ACQUISIZIONE=1;
            // Resets the shared frame counter before any data arrives.
            TelsaRex.SensorData.FrameIndex=0;
            //Variabili per i sensori inerziali
            float[] Acc_X=new float[2];
            float[] Acc_Y=new float[2];
            float[] Acc_Z=new float[2];
            float[] Mag_X=new float[2];
            float[] Mag_Y=new float[2];
            float[] Mag_Z=new float[2];
            float[] Gyro_X=new float[2];
            float[] Gyro_Y=new float[2];
            float[] Gyro_Z=new float[2];

            // Defaults (16384 and 131) stay in force when the device string does not match or a
            // sensitivity outside 0–3 is set. DeviceDescription must not be null here, since this
            // is outside any try.
            float AccConversionFactor=16384;
            float GyroConversionFactor=131;
            if(MultiSensorData.DeviceDescription.equalsIgnoreCase("LA032.04-16bit")||MultiSensorData.DeviceDescription.equalsIgnoreCase("LA040_REV6-16bit")||MultiSensorData.DeviceDescription.equalsIgnoreCase("LA041_REV1-16bit")) {

                //Conversion factors depend on the configured sensitivity
                switch (MultiSensorData.AccSensibility) {
                    case 0:
                        AccConversionFactor=16384;
                        break;
                    case 1:
                        AccConversionFactor=8192;
                        break;
                    case 2:
                        AccConversionFactor=4096;
                        break;
                    case 3:
                        AccConversionFactor=2048;
                        break;
                }
                switch (MultiSensorData.GyroSensibility) {
                    case 0:
                        GyroConversionFactor=131;
                        break;
                    case 1:
                        GyroConversionFactor=65.5f;
                        break;
                    case 2:
                        GyroConversionFactor=32.8f;
                        break;
                    case 3:
                        GyroConversionFactor=16.4f;
                        break;
                }
            }
            try {
                is_WivaFirmwareCommands.START_ONLINE_SOLETTA_15x6_65_sensori_piu_dati_inerziali();
            } catch (Exception e) {
                errorExit("Error", "In START() failed to write socket." + e.getMessage() + ".");
            }

            //Qua dobbiamo leggere i dati dall'insola, con grandezza della fullframe
            MatrixRight = new double[rows][columns];
            // One frame is 172 values. Pressure data sits at offsets 2..131, with 65 little-endian
            // 16-bit words.
            int FrameSize=172;
            int[] ProvaRead=new int[1300];
            TotalFrameInsoleRight=0;
            FrameIndexRight =0;

            //region Sensori Accelerazione Rotazione
            try {
                // 12 values hold three little-endian 32-bit words, one per axis. The int sum wraps
                // negative when a top byte is 128 or more.
                ProvaRead=is_WivaFirmwareCommands.READ(12);
                double SensAdjX,SensAdjY,SensAdjZ;
                SensAdjX=(ProvaRead[0]+ProvaRead[1]*256+ProvaRead[2]*65536+ProvaRead[3]*16777216)/100000000.0;
                // Maps the scaled word to an adjustment factor. For example, 128 gives 1.0, 256
                // gives 1.5 and 0 gives 0.5.
                SensAdjX=((SensAdjX-128)*(0.5/128))+1;
                SensAdjY=(ProvaRead[4]+ProvaRead[5]*256+ProvaRead[6]*65536+ProvaRead[7]*16777216)/100000000.0;
                SensAdjY=((SensAdjY-128)*(0.5/128))+1;
                SensAdjZ=(ProvaRead[8]+ProvaRead[9]*256+ProvaRead[10]*65536+ProvaRead[11]*16777216)/100000000.0;
                SensAdjZ=((SensAdjZ-128)*(0.5/128))+1;

                String appoggio_sens="";
                appoggio_sens+=String.valueOf(SensAdjX);
                appoggio_sens+='\t';
                appoggio_sens+=String.valueOf(SensAdjY);
                appoggio_sens+='\t';
                appoggio_sens+=String.valueOf(SensAdjZ);
                appoggio_sens+='\n';

                try{
                    myOutWriterWiva.append(appoggio_sens);
                }catch (IOException e){
                    Handler h_message=clsMultisensorAcquisition.this.h_message;
                    h_message.obtainMessage(46, 5,-1,"").sendToTarget();}

            }catch(Exception e){}

            // This read is outside any try, so an exception here ends run() before the loop and
            // before the streams are closed.
            int[] ProvaRead2=is_WivaFirmwareCommands.READ(8);

            // The marker test reads ProvaRead, the 12-value block from above. The clock itself
            // comes from ProvaRead2.
            if((ProvaRead[0] == 0xE6) && (ProvaRead[1] == 0xE7) && (ProvaRead[6] == 0xE6) && (ProvaRead[7] == 0xE7)){
                // Little-endian 32-bit clock from bytes 2..5. For example, 0x10,0x27,0,0 gives
                // 10000.
                int NetTime=(ProvaRead2[2]+(ProvaRead2[3]*256)+(ProvaRead2[4]*65536)+(ProvaRead2[5]*16777216));
                String appoggio_sens="";
                appoggio_sens+="Clk Value Sens " +String.valueOf(SensorIndex)+" = ";
                appoggio_sens+=String.valueOf(NetTime);
                appoggio_sens+='\n';
                ACK_Insole_LEFT=true;
                // Local uptime taken at the moment of the handshake, kept next to the device clock
                // so the two time bases can be related.
                Timestamp_ACK_Insole_LEFT=SystemClock.uptimeMillis();
                CLK_Net_LEFT_Insole= (double)NetTime;

                try{
                    myOutWriterInsole.append(appoggio_sens);
                }catch (IOException e){
                    Handler h_message=clsMultisensorAcquisition.this.h_message;
                    h_message.obtainMessage(26, 5,-1,"").sendToTarget();}

            }
            //endregion
            while (STATO_ACQUISIZIONE==1) {
                try {
                    // One read returns 5 frames (860 values). Frame k starts at k*172.
                    ProvaRead = is_WivaFirmwareCommands.READ(FrameSize*5);
                    for(int k=0;k<5;k++) {
                        // Each cell is low + high*256. For k=2, bytes 346 and 347 holding
                        // 0x10,0x02 give 16+512 = 528 before scaling.
                        MatrixRight[13][1]=(ProvaRead[FrameSize*(k)+2+0]+ProvaRead[FrameSize*(k)+2+1]*256)*CoefMolt;
                        MatrixRight[0][1]=(ProvaRead[FrameSize*(k)+4+0]+ProvaRead[FrameSize*(k)+4+1]*256)* CoefMolt;
                        MatrixRight[12][1]=(ProvaRead[FrameSize*(k)+6+0]+ProvaRead[FrameSize*(k)+6+1]*256)* CoefMolt;
                        MatrixRight[1][1]=(ProvaRead[FrameSize*(k) +8+0]+ProvaRead[FrameSize*(k)+8+1]*256)* CoefMolt;
                        MatrixRight[2][1]=(ProvaRead[FrameSize*(k) +10+0]+ProvaRead[FrameSize*(k)+10+1]*256)* CoefMolt;
                        MatrixRight[11][1]=(ProvaRead[FrameSize*(k)+12+0]+ProvaRead[FrameSize*(k)+12+1]*256)* CoefMolt;
                        MatrixRight[3][1]=(ProvaRead[FrameSize*(k)+14+0]+ProvaRead[FrameSize*(k)+14+1]*256)* CoefMolt;
                        MatrixRight[4][1]=(ProvaRead[FrameSize*(k)+16+0]+ProvaRead[FrameSize*(k)+16+1]*256)* CoefMolt;
                        MatrixRight[10][1]=(ProvaRead[FrameSize*(k)+18+0]+ProvaRead[FrameSize*(k)+18+1]*256)* CoefMolt;
                        MatrixRight[9][1]=(ProvaRead[FrameSize*(k)+20+0]+ProvaRead[FrameSize*(k)+20+1]*256)* CoefMolt;
                        MatrixRight[8][1]=(ProvaRead[FrameSize*(k)+22+0]+ProvaRead[FrameSize*(k)+22+1]*256)* CoefMolt;
                        MatrixRight[7][1]=(ProvaRead[FrameSize*(k)+24+0]+ProvaRead[FrameSize*(k)+24+1]*256)* CoefMolt;
                        MatrixRight[6][1]=(ProvaRead[FrameSize*(k)+26+0]+ProvaRead[FrameSize*(k)+26+1]*256)* CoefMolt;
                        MatrixRight[5][1]=(ProvaRead[FrameSize*(k)+28+0]+ProvaRead[FrameSize*(k)+28+1]*256)* CoefMolt;
                        // Outer-edge cells get both coefficients.
                        MatrixRight[2][0]=(ProvaRead[FrameSize*(k)+30+0]+ProvaRead[FrameSize*(k)+30+1]*256)* CoefMolt*CoefMolt_external_edge;
                        MatrixRight[3][0]=(ProvaRead[FrameSize*(k) +32+0]+ProvaRead[FrameSize*(k)+32+1]*256)* CoefMolt*CoefMolt_external_edge;
                        MatrixRight[4][0]=(ProvaRead[FrameSize*(k)+34+0]+ProvaRead[FrameSize*(k)+34+1]*256)* CoefMolt*CoefMolt_external_edge;
                        MatrixRight[14][3]=(ProvaRead[FrameSize*(k)+36+0]+ProvaRead[FrameSize*(k)+36+1]*256)* CoefMolt;
                        MatrixRight[13][3]=(ProvaRead[FrameSize*(k)+38+0]+ProvaRead[FrameSize*(k)+38+1]*256)* CoefMolt;
                        MatrixRight[0][3]=(ProvaRead[FrameSize*(k)+40+0]+ProvaRead[FrameSize*(k)+40+1]*256)* CoefMolt;
                        MatrixRight[12][3]=(ProvaRead[FrameSize*(k)+42+0]+ProvaRead[FrameSize*(k)+42+1]*256)* CoefMolt;
                        MatrixRight[1][3]=(ProvaRead[FrameSize*(k)+44+0]+ProvaRead[FrameSize*(k)+44+1]*256)* CoefMolt;
                        MatrixRight[2][3]=(ProvaRead[FrameSize*(k)+46+0]+ProvaRead[FrameSize*(k)+46+1]*256)* CoefMolt;
                        MatrixRight[11][3]=(ProvaRead[FrameSize*(k)+48+0]+ProvaRead[FrameSize*(k)+48+1]*256)* CoefMolt;
                        MatrixRight[3][3]=(ProvaRead[FrameSize*(k)+50+0]+ProvaRead[FrameSize*(k)+50+1]*256)* CoefMolt;
                        MatrixRight[4][3]=(ProvaRead[FrameSize*(k)+52+0]+ProvaRead[FrameSize*(k)+52+1]*256)* CoefMolt;
                        MatrixRight[10][3]=(ProvaRead[FrameSize*(k)+54+0]+ProvaRead[FrameSize*(k)+54+1]*256)* CoefMolt;
                        MatrixRight[9][3]=(ProvaRead[FrameSize*(k)+56+0]+ProvaRead[FrameSize*(k)+56+1]*256)* CoefMolt;
                        MatrixRight[8][3]=(ProvaRead[FrameSize*(k)+58+0]+ProvaRead[FrameSize*(k)+58+1]*256)* CoefMolt;
                        MatrixRight[7][3]=(ProvaRead[FrameSize*(k)+60+0]+ProvaRead[FrameSize*(k)+60+1]*256)* CoefMolt;
                        MatrixRight[6][3]=(ProvaRead[FrameSize*(k)+62+0]+ProvaRead[FrameSize*(k)+62+1]*256)* CoefMolt;
                        MatrixRight[5][3]=(ProvaRead[FrameSize*(k)+64+0]+ProvaRead[FrameSize*(k)+64+1]*256)* CoefMolt;
                        MatrixRight[13][4]=(ProvaRead[FrameSize*(k)+66+0]+ProvaRead[FrameSize*(k)+66+1]*256)* CoefMolt;
                        MatrixRight[12][4]=(ProvaRead[FrameSize*(k)+68+0]+ProvaRead[FrameSize*(k)+68+1]*256)* CoefMolt;
                        MatrixRight[1][4]=(ProvaRead[FrameSize*(k)+70+0]+ProvaRead[FrameSize*(k)+70+1]*256)* CoefMolt;
                        MatrixRight[2][4]=(ProvaRead[FrameSize*(k)+72+0]+ProvaRead[FrameSize*(k)+72+1]*256)* CoefMolt;
                        MatrixRight[11][4]=(ProvaRead[FrameSize*(k)+74+0]+ProvaRead[FrameSize*(k)+74+1]*256)* CoefMolt;
                        MatrixRight[3][4]=(ProvaRead[FrameSize*(k)+76+0]+ProvaRead[FrameSize*(k)+76+1]*256)* CoefMolt;
                        MatrixRight[4][4]=(ProvaRead[FrameSize*(k)+78+0]+ProvaRead[FrameSize*(k)+78+1]*256)* CoefMolt;
                        MatrixRight[10][4]=(ProvaRead[FrameSize*(k)+80+0]+ProvaRead[FrameSize*(k)+80+1]*256)* CoefMolt;
                        MatrixRight[9][4]=(ProvaRead[FrameSize*(k)+82+0]+ProvaRead[FrameSize*(k)+83]*256)* CoefMolt;
                        MatrixRight[8][4]=(ProvaRead[FrameSize*(k)+84+0]+ProvaRead[FrameSize*(k)+85]*256)* CoefMolt;
                        MatrixRight[7][4]=(ProvaRead[FrameSize*(k)+86+0]+ProvaRead[FrameSize*(k)+87]*256)* CoefMolt;
                        MatrixRight[6][4]=(ProvaRead[FrameSize*(k)+88+0]+ProvaRead[FrameSize*(k)+89]*256)* CoefMolt;
                        MatrixRight[5][4]=(ProvaRead[FrameSize*(k)+90+0]+ProvaRead[FrameSize*(k)+91]*256)* CoefMolt;
                        MatrixRight[3][5]=(ProvaRead[FrameSize*(k)+92+0]+ProvaRead[FrameSize*(k)+93]*256)* CoefMolt*CoefMolt_external_edge;
                        MatrixRight[4][5]=(ProvaRead[FrameSize*(k)+94+0]+ProvaRead[FrameSize*(k)+95]*256)* CoefMolt*CoefMolt_external_edge;
                        MatrixRight[7][5]=(ProvaRead[FrameSize*(k)+96+0]+ProvaRead[FrameSize*(k)+97]*256)* CoefMolt*CoefMolt_external_edge;
                        MatrixRight[6][5]=(ProvaRead[FrameSize*(k)+98+0]+ProvaRead[FrameSize*(k)+99]*256)* CoefMolt*CoefMolt_external_edge;
                        MatrixRight[5][5]=(ProvaRead[FrameSize*(k)+100+0]+ProvaRead[FrameSize*(k)+101]*256)* CoefMolt*CoefMolt_external_edge;
                        MatrixRight[14][2]=(ProvaRead[FrameSize*(k)+102+0]+ProvaRead[FrameSize*(k)+103]*256)* CoefMolt;
                        MatrixRight[13][2]=(ProvaRead[FrameSize*(k)+104+0]+ProvaRead[FrameSize*(k)+105]*256)* CoefMolt;
                        MatrixRight[0][2]=(ProvaRead[FrameSize*(k)+106+0]+ProvaRead[FrameSize*(k)+107]*256)* CoefMolt;
                        MatrixRight[12][2]=(ProvaRead[FrameSize*(k)+108+0]+ProvaRead[FrameSize*(k)+109]*256)* CoefMolt;
                        MatrixRight[1][2]=(ProvaRead[FrameSize*(k)+110+0]+ProvaRead[FrameSize*(k)+111]*256)* CoefMolt;
                        MatrixRight[2][2]=(ProvaRead[FrameSize*(k)+112+0]+ProvaRead[FrameSize*(k)+113]*256)* CoefMolt;
                        MatrixRight[11][2]=(ProvaRead[FrameSize*(k)+114+0]+ProvaRead[FrameSize*(k)+115]*256)* CoefMolt;
                        MatrixRight[3][2]=(ProvaRead[FrameSize*(k)+116+0]+ProvaRead[FrameSize*(k)+117]*256)* CoefMolt;
                        MatrixRight[4][2]=(ProvaRead[FrameSize*(k)+118+0]+ProvaRead[FrameSize*(k)+119]*256)* CoefMolt;
                        MatrixRight[10][2]=(ProvaRead[FrameSize*(k)+120+0]+ProvaRead[FrameSize*(k)+121]*256)* CoefMolt;
                        MatrixRight[9][2]=(ProvaRead[FrameSize*(k)+122+0]+ProvaRead[FrameSize*(k)+123]*256)* CoefMolt;
                        MatrixRight[8][2]=(ProvaRead[FrameSize*(k)+124+0]+ProvaRead[FrameSize*(k)+125]*256)* CoefMolt;
                        MatrixRight[7][2]=(ProvaRead[FrameSize*(k)+126+0]+ProvaRead[FrameSize*(k)+127]*256)* CoefMolt;
                        MatrixRight[6][2]=(ProvaRead[FrameSize*(k)+128+0]+ProvaRead[FrameSize*(k)+129]*256)* CoefMolt;
                        MatrixRight[5][2]=(ProvaRead[FrameSize*(k)+130+0]+ProvaRead[FrameSize*(k)+131]*256)* CoefMolt;
                        //Sensori Accelerazione Rotazione
                        Acc_X[0]=(float)ProvaRead[k*FrameSize+134]+(float)ProvaRead[k*FrameSize+135]*256;
                        Acc_Y[0]=(float)ProvaRead[k*FrameSize+136]+(float)ProvaRead[k*FrameSize+137]*256;
                        Acc_Z[0]=(float)ProvaRead[k*FrameSize+138]+(float)ProvaRead[k*FrameSize+139]*256;

                        Mag_X[0]=(float)ProvaRead[k*FrameSize+140]+(float)ProvaRead[k*FrameSize+141]*256;
                        Mag_Y[0]=(float)ProvaRead[k*FrameSize+142]+(float)ProvaRead[k*FrameSize+143]*256;
                        Mag_Z[0]=(float)ProvaRead[k*FrameSize+144]+(float)ProvaRead[k*FrameSize+145]*256;

                        Gyro_X[0]=(float)ProvaRead[k*FrameSize+146]+(float)ProvaRead[k*FrameSize+147]*256;
                        Gyro_Y[0]=(float)ProvaRead[k*FrameSize+148]+(float)ProvaRead[k*FrameSize+149]*256;
                        Gyro_Z[0]=(float)ProvaRead[k*FrameSize+150]+(float)ProvaRead[k*FrameSize+151]*256;


                        // Turns unsigned 16-bit into two's complement. For example, 0xFF,0xFF
                        // gives 65535, and subtracting 65536 gives -1.
                        if(Acc_X[0]>= (float)32768){           //Conversione Acc + Gyro
                            Acc_X[0]= (float)Acc_X[0]- (float)65536;}
                        if(Acc_Y[0]>= (float)32768){
                            Acc_Y[0]= (float)Acc_Y[0]- (float)65536;}
                        if(Acc_Z[0]>= (float)32768){
                            Acc_Z[0]= (float)Acc_Z[0]- (float)65536;}
                        if(Gyro_X[0]>= (float)32768){
                            Gyro_X[0]= Gyro_X[0]- (float)65536;}
                        if(Gyro_Y[0]>= (float)32768){
                            Gyro_Y[0]= Gyro_Y[0]- (float)65536;}
                        if(Gyro_Z[0]>= (float)32768){
                            Gyro_Z[0]= Gyro_Z[0]- (float)65536;}
                        if(Mag_X[0]>= (float)32768) {
                            Mag_X[0] = Mag_X[0] - (float)65536;
                        }
                        if(Mag_Y[0]>= (float)32768) {
                            Mag_Y[0] = Mag_Y[0] - (float)65536;
                        }
                        if(Mag_Z[0]>= (float)32768) {
                            Mag_Z[0] = Mag_Z[0] - (float)65536;
                        }
                        //CONVERSIONI
                        Acc_X[0]=Acc_X[0]/(float)AccConversionFactor;
                        Acc_Y[0]=Acc_Y[0]/(float)AccConversionFactor;
                        Acc_Z[0]=Acc_Z[0]/(float)AccConversionFactor;
                        Gyro_X[0]=Gyro_X[0]/(float)GyroConversionFactor;
                        Gyro_Y[0]=Gyro_Y[0]/(float)GyroConversionFactor;
                        Gyro_Z[0]=Gyro_Z[0]/(float)GyroConversionFactor;

                        // Second inertial sample at offsets 153..170, one value after the first
                        // block. It is decoded the same way.
                        Acc_X[1]=(float)ProvaRead[k*FrameSize+153]+(float)ProvaRead[k*FrameSize+154]*256;
                        Acc_Y[1]=(float)ProvaRead[k*FrameSize+155]+(float)ProvaRead[k*FrameSize+156]*256;
                        Acc_Z[1]=(float)ProvaRead[k*FrameSize+157]+(float)ProvaRead[k*FrameSize+158]*256;
                        Mag_X[1]=(float)ProvaRead[k*FrameSize+159]+(float)ProvaRead[k*FrameSize+160]*256;
                        Mag_Y[1]=(float)ProvaRead[k*FrameSize+161]+(float)ProvaRead[k*FrameSize+162]*256;
                        Mag_Z[1]=(float)ProvaRead[k*FrameSize+163]+(float)ProvaRead[k*FrameSize+164]*256;

                        Gyro_X[1]=(float)ProvaRead[k*FrameSize+165]+(float)ProvaRead[k*FrameSize+166]*256;
                        Gyro_Y[1]=(float)ProvaRead[k*FrameSize+167]+(float)ProvaRead[k*FrameSize+168]*256;
                        Gyro_Z[1]=(float)ProvaRead[k*FrameSize+169]+(float)ProvaRead[k*FrameSize+170]*256;

                        if(Acc_X[1]>= (float)32768){           //Conversione Acc + Gyro
                            Acc_X[1]= Acc_X[1]- (float)65536;}
                        if(Acc_Y[1]>= (float)32768){
                            Acc_Y[1]= (float)Acc_Y[1]- (float)65536;}
                        if(Acc_Z[1]>= (float)32768){
                            Acc_Z[1]= Acc_Z[1]- (float)65536;}
                        if(Gyro_X[1]>= (float)32768){
                            Gyro_X[1]= Gyro_X[1]- (float)65536;}
                        if(Gyro_Y[1]>= (float)32768){
                            Gyro_Y[1]= Gyro_Y[1]- (float)65536;}
                        if(Gyro_Z[1]>= (float)32768){
                            Gyro_Z[1]= Gyro_Z[1]- (float)65536;}
                        if(Mag_X[1]>= (float)32768) {
                            Mag_X[1] = Mag_X[1] - (float)65536;
                        }
                        if(Mag_Y[1]>= (float)32768) {
                            Mag_Y[1] = Mag_Y[1] - (float)65536;
                        }
                        if(Mag_Z[1]>= (float)32768) {
                            Mag_Z[1] = Mag_Z[1] - (float)65536;
                        }
                        //CONVERSIONI
                        Acc_X[1]=Acc_X[1]/(float)AccConversionFactor;
                        Acc_Y[1]=Acc_Y[1]/(float)AccConversionFactor;
                        Acc_Z[1]=Acc_Z[1]/(float)AccConversionFactor;
                        Gyro_X[1]=Gyro_X[1]/(float)GyroConversionFactor;
                        Gyro_Y[1]=Gyro_Y[1]/(float)GyroConversionFactor;
                        Gyro_Z[1]=Gyro_Z[1]/(float)GyroConversionFactor;

                        // One tab-separated line per inertial sample, two lines per frame.
                        String appoggio_sens="";
                        appoggio_sens+=String.valueOf(Acc_X[0]);
                        appoggio_sens+='\t';
                        appoggio_sens+=String.valueOf(Acc_Y[0]);
                        appoggio_sens+='\t';
                        appoggio_sens+=String.valueOf(Acc_Z[0]);
                        appoggio_sens+='\t';

                        appoggio_sens+=String.valueOf(Mag_X[0]);
                        appoggio_sens+='\t';
                        appoggio_sens+=String.valueOf(Mag_Y[0]);
                        appoggio_sens+='\t';
                        appoggio_sens+=String.valueOf(Mag_Z[0]);
                        appoggio_sens+='\t';


                        appoggio_sens+=String.valueOf(Gyro_X[0]);
                        appoggio_sens+='\t';
                        appoggio_sens+=String.valueOf(Gyro_Y[0]);
                        appoggio_sens+='\t';
                        appoggio_sens+=String.valueOf(Gyro_Z[0]);

                        appoggio_sens+='\n';
                        appoggio_sens+=String.valueOf(Acc_X[1]);
                        appoggio_sens+='\t';
                        appoggio_sens+=String.valueOf(Acc_Y[1]);
                        appoggio_sens+='\t';
                        appoggio_sens+=String.valueOf(Acc_Z[1]);
                        appoggio_sens+='\t';

                        appoggio_sens+=String.valueOf(Mag_X[1]);
                        appoggio_sens+='\t';
                        appoggio_sens+=String.valueOf(Mag_Y[1]);
                        appoggio_sens+='\t';
                        appoggio_sens+=String.valueOf(Mag_Z[1]);
                        appoggio_sens+='\t';


                        appoggio_sens+=String.valueOf(Gyro_X[1]);
                        appoggio_sens+='\t';
                        appoggio_sens+=String.valueOf(Gyro_Y[1]);
                        appoggio_sens+='\t';
                        appoggio_sens+=String.valueOf(Gyro_Z[1]);
                        appoggio_sens+='\n';


                        // A write failure reports and breaks out of the k loop. The rest of that
                        // batch is dropped and the while loop reads the next batch.
                        if(memorizeIsActive){

                            try{
                                myOutWriterWiva.append(appoggio_sens);
                            }catch (IOException e){
                                Handler h_message=clsMultisensorAcquisition.this.h_message;
                                h_message.obtainMessage(46, 5,-1,"").sendToTarget();
                                break;
                                }

                        }

                        // The break skips calibration and the matrix write for this last frame.
                        // The while loop then exits because the state is now 0.
                        if(STOP_PRESSED==true&&k==4){
                            STATO_ACQUISIZIONE=0;
                            is_WivaFirmwareCommands.stopBluetoothSaddle();
                            break;
                        }

                        // Raw values below 200 are forced to 0. For example, raw 1000 gives 53 -
                        // 260 + 710 - 100 = 403.
                        if(Cable_235_64_4ply_HC_B==true){
                            for(int i=0;i<rows;i++){
                                for(int j=0;j<columns;j++){
                                    if(MatrixRight[i][j]<200){
                                        MatrixRight[i][j]=0;
                                    }
                                    else{
                                        double pres = 5.3 * Math.pow(10,-8) * Math.pow(MatrixRight[i][j],3);
                                        pres -= 0.00026 * Math.pow(MatrixRight[i][j],2);
                                        pres += 0.71 * MatrixRight[i][j];
                                        pres -= 100;
                                        // The calibration works in place, so MatrixRight holds
                                        // calibrated values from here on.
                                        MatrixRight[i][j]=(float)pres;
                                    }
                                }
                            }
                        }
                        // Same cut-off of 200. For example, raw 1000 gives 3.643 - 28.72 + 34.89 +
                        // 213.4 - 21.45 ≈ 201.76.
                        if(Cable_235_64_4ply_HC_B_Solette_similpedana==true){
                            for(int i=0;i<rows;i++){
                                for(int j=0;j<columns;j++){
                                    if(MatrixRight[i][j]<200){
                                        MatrixRight[i][j]=0;
                                    }
                                    else{
                                        double pres = 3.643 * Math.pow(10,-12) * Math.pow(MatrixRight[i][j],4);
                                        pres -= 2.872 * Math.pow(10,-8) * Math.pow(MatrixRight[i][j],3);
                                        pres += 3.489 * Math.pow(10,-5) * Math.pow(MatrixRight[i][j],2);
                                        pres += 0.2134 * MatrixRight[i][j];
                                        pres -= 21.45;
                                        MatrixRight[i][j]=(float)pres;
                                    }
                                }
                            }
                        }
                        TotalFrameInsoleRight++;
                        // Advances by 2 per frame, while the total advances by 1.
                        FrameIndexRight +=2;
                        if(memorizeIsActive) {
                            // Writes the calibrated matrix, once per frame.
                            writeToFile(myOutWriterInsole, MatrixRight, 6, 15, TotalFrameInsoleRight);
                        }
                    }}
                catch (Exception e) {
                    Handler h_message=clsMultisensorAcquisition.this.h_message;
                    h_message.obtainMessage(16, 5,2,"").sendToTarget();


                }
                // Only reached with state 0 after a stop or an outside change, so this message
                // goes out once, just before the loop ends.
                if(STATO_ACQUISIZIONE==0) {
                    Handler h_message=clsMultisensorAcquisition.this.h_message;
                    h_message.obtainMessage(20, 5,4,"").sendToTarget();

                }
            }
            // Runs once the loop has ended. On failure the file reference is cleared, and the
            // insole stream is still closed in the block below.
            try{
                myOutWriterWiva.close();
                //Close the streams
                fosWiva.flush();
                fosWiva.close();

            }
			catch (IOException e)
			{
                Log.d("CSV_Downlaod_Manager", "Error: " + e);
                fileWiva = null; // clear the file path
            } catch (Exception e) {
                Log.d("CSV_Download_manager", "Error: " + e);
                fileWiva = null; // clear the file path
            }
            try{
                myOutWriterInsole.close();
                //Close the streams
                fosInsole.flush();
                fosInsole.close();

            } catch (IOException e) {
                Log.d("CSV_Downlaod_Manager", "Error: " + e);
                fileInsole = null; // clear the file path
            } catch (Exception e) {
                Log.d("CSV_Download_manager", "Error: " + e);
                fileInsole = null; // clear the file path
            }
        }


    }

    /**
     * Left-insole counterpart. Only the constructor and fields are declared.
     */
    private class Acquisition_Insole_LEFT_15x6_65Sensors_Plus_Inertial_Data extends Thread {
        int SensorIndex=0;
        WivaFirmwareCommands is_WivaFirmwareCommands;
        /**
         * Stores the streams and the command object as given. Nothing is opened here.
         */
        public Acquisition_Insole_LEFT_15x6_65Sensors_Plus_Inertial_Data( int SensorIndex,OutputStreamWriter myOutWriterInsole,File fileInsole,FileOutputStream fosInsole,OutputStreamWriter myOutWriterWiva, File fileWiva, FileOutputStream fosWiva, WivaFirmwareCommands is_WivaFirmwareCommandsParam)
        {
            this.SensorIndex=SensorIndex;
            this.myOutWriterInsole=myOutWriterInsole;
            this.myOutWriterWiva=myOutWriterWiva;
            this.is_WivaFirmwareCommands=is_WivaFirmwareCommandsParam;
            this.fileInsole=fileInsole;
            this.fileWiva=fileWiva;
            this.fosInsole=fosInsole;
            this.fosWiva=fosWiva;
        }
        OutputStreamWriter myOutWriterInsole;
        FileOutputStream fosInsole;
        File fileInsole;

        OutputStreamWriter myOutWriterWiva;
        FileOutputStream fosWiva;
        File fileWiva;

        int rows=15;
        int columns=6;
    }









}

/*
 * Converts between an Ekl value and the absolute height at age 100 for a species code, using one
 * straight line per code; each call first loads that code's slope and intercept into the shared
 * fields.
 */
package dorsavan.waldkladde;

public class EklToAbsHAlter100 {
    
    double slope  = -9;
	double intercept = 0;
	
	/**
	 * Codes below 113 share one line, the other listed codes match exactly, and any unlisted code
	 * leaves slope 0 and intercept -90.
	 */
	private void setParameter(int baumart) {
		
		slope = 0;intercept = -90;
        
        	if (baumart < 113) {
        		slope = -3.27;  intercept = 30.4;
        	}
        	if (baumart == 113)   {
        		slope = -3.3;   intercept = 35.6;
        	}
        	if (baumart == 211)   {
        		slope = -3.90;   intercept = 36.35;
        	}
        	if (baumart == 511)  {
        		slope = -3.85;   intercept = 38.89;
        	}
        	if (baumart == 611)  {
        		slope = -5;   intercept = 50;
        	}
        	if (baumart == 711)  {
        		slope = -3.90 ;   intercept = 32.96;
        	}
        	if (baumart == 811)  {
        		slope = -4.4 ;   intercept = 39.2;
        	}
        	
        	if (baumart == 321)  {  
        		slope = -5.05  ;   intercept = 39.13;
        	}
        	
        	if (baumart == 342)  {
        		slope = -4  ;   intercept = 38;
        	}
		
	}
	
	public double getAbsHAge100 (int baumart , double ekl) { 
	    
	    double absHalter100 = -9;
		setParameter(baumart);
		
  	    // For code 211 and ekl 2: -3.90 * 2 + 36.35 = 28.55. An unlisted code always gives -90.
  	    absHalter100 = slope * ekl + intercept;
	    
	    return absHalter100;
	}

        
	/**
	 * Inverse of getAbsHAge100: for code 211, 28.55 gives (28.55 - 36.35) / -3.90 = 2. With slope
	 * 0, -9 is returned.
	 */
	public double getEkl (int baumart , double absHalter100) { 
	    
	    double ekl = -9;
	    setParameter(baumart);		
	    if (slope != 0) {
  	       ekl = (absHalter100 - intercept) / slope ;
	    }
	    
	    return ekl;
	}

}

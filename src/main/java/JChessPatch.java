/*
 * Shows a small window that asks for an installation directory and replaces two installed files
 * with patch pieces stored next to this program. The constructor builds the intro text and the
 * directory field, choosing defaults by whether the file separator is "/". When the apply button
 * is pressed, apply checks that the executable exists and that its "-v" output has the expected
 * tokens, then calls buildFiles twice to concatenate the pieces found through getInstallationPath.
 * Every outcome except a failed write ends the process.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class JChessPatch extends JPanel
{
	
  static int WIDTH=360;
	static int HEIGHT=220;
	/**
	 * Static so that apply reads the text that the constructor's field holds.
	 */
	static JTextField installDir;
	static final String fs=System.getProperty("file.separator");
	static boolean isUnix;
	private String chessExec="chess";

	static JFrame frame;

	static final String frameTitle="JCHESS 2.0 Patch 5";

	JChessPatch()
	{
		setLayout(new BorderLayout());
		EmptyBorder border=new EmptyBorder(new Insets(0,0,0,10));
		setBorder(new EmptyBorder(new Insets	(5,5,5,5)));

		// A "/" separator is taken as Unix; anywhere else the executable name gets ".exe".
		if (fs.equals("/"))	isUnix=true;
		else{ 
			isUnix=false;
			chessExec=chessExec+".exe";
		}

		String intro="This program installs a recent patch for JCHESS version 2.0. The patch cannot be used for earlier versions of JCHESS.\n\nWe need the path to the installation directory of the current release. ";	

		if (!isUnix) intro=intro+"This is usually something like C:\\JChess:";
		else intro=intro+"This is usually something like /usr/local/chess (you need root-priviledges for this location)";
		JTextArea textarea=new JTextArea(intro);
		textarea.setEditable(false);
		textarea.setFont(new Font("SansSerif",Font.PLAIN,11));
		textarea.setBackground(getBackground());
		textarea.setLineWrap(true);  	
		textarea.setWrapStyleWord(true);
		textarea.setMargin(new Insets(0,10,0,10));
		add(textarea,BorderLayout.NORTH);

		GriddedPanel inputPanel=new GriddedPanel();
		JLabel installDirLabel=new JLabel("Installation directory:");		
		installDir=new JTextField();		
		if(isUnix) installDir.setText("/usr/local/chess");
		else installDir.setText("C:\\JChess");		
		installDir.setColumns(15);		
		installDirLabel.setBorder(border);
		inputPanel.addComponent(installDirLabel,1,1);
		inputPanel.addComponent(installDir,1,2);
		add(inputPanel,BorderLayout.CENTER);
	}

	public static String getInstallationPath()
	{
	    String cpstr="";
	    try{		    
		// The resource path is a plain file path when run from a directory, or a jar URL with "!"
		// when run from a jar.
		cpstr = JChessPatch.class.getResource("/JChessPatch.class").getPath();	    
		int bangIndex=cpstr.indexOf("!");
		if(bangIndex > -1){		
		    int firstSlash=cpstr.indexOf("/");		    
		    // A drive letter two characters after the first slash, as in
		    // "file:/C:/apps/p.jar!/JChessPatch.class", moves the start past that slash:
		    // firstSlash goes from 5 to 6, the substring is "C:/apps/p.jar", and cutting at the
		    // last "/" gives "C:/apps". On Unix "file:/opt/p/p.jar!..." gives "/opt/p".
		    if (cpstr.charAt(firstSlash+2)==':'){
			firstSlash++;
		    }
		    cpstr=cpstr.substring(firstSlash,bangIndex);
		}
		cpstr=cpstr.substring(0,cpstr.lastIndexOf("/"));
		cpstr=cpstr.replaceAll("%20"," ");
	    }catch(Exception ex){
	    }	    
	    return cpstr;
	}

	/**
	 * Writes the files in otherfiles, in array order, one after another into fname, replacing what
	 * it held. Each file is read with one read call sized by available(). IO errors are passed on
	 * to the caller, and a missing or unreadable file leaves fname as it was.
	 */
	public void buildFiles(String fname, String[] otherfiles) throws IOException {
	    FileInputStream fis;
	    FileOutputStream fos=null;
	    try{
		// Opening every input first makes a missing file throw before the FileOutputStream below
		// truncates fname.
		for (int i=0;i<otherfiles.length;i++) new FileInputStream(otherfiles[i]).close();
		fos=new FileOutputStream(fname);

		for (int i=0;i<otherfiles.length;i++){
			fis=new FileInputStream(otherfiles[i]);
			// The byte count comes from available() and the return value of read is not checked,
			// so the whole copy relies on one read filling the array.
			int numbytes=fis.available();
			byte[] databyte =new byte[numbytes];
			fis.read(databyte,0,numbytes);
			fos.write(databyte,0,numbytes);
			fis.close();
		}
	    }catch (EOFException eofe){
	      System.out.println("EOF reached ");
	    }catch(IOException ioe){
	      throw ioe;
	    }finally{
	      if (fos!=null) fos.close();
	    }
	}

	public void apply(Frame parent){
	    String errorMess="";
	    boolean ok=true;
	    String installDirPath=installDir.getText();
	    // An empty field adds no separator, so the paths below become relative, as in "bin/".
	    if (!installDirPath.equals("")) installDirPath=installDirPath+fs;
	    String bindir=installDirPath+"bin"+fs;
	    String execFile=bindir+chessExec;
	    if((new File(execFile)).exists()){
			//GATHERING INFORMATION ABOUT CURRENT VERSION
		String cmd[]=new String[2];
		cmd[0]=bindir+"chess";
		cmd[1]="-v";
		try{
		  Process p=Runtime.getRuntime().exec(cmd);			
		  InputStream is = p.getInputStream();
		  InputStreamReader isr = new InputStreamReader(is);
		  BufferedReader br = new BufferedReader(isr);
		  StringBuffer sb = new StringBuffer();
		  String line;
		  // Output lines are joined without separators, and the result is split on spaces below.
		  while ((line=br.readLine()) != null){
		    sb.append(line);
		  }
		  try{if (p.waitFor() != 0){System.err.println("exit value = " + p.exitValue());}
		  }catch(InterruptedException intErr){System.err.println(intErr);System.exit(0);}
		  StringTokenizer tk=new StringTokenizer(sb.toString()," ");
		  // Empty output makes nextToken throw, and the outer catch reports it as an unknown
		  // error.
		  String item=tk.nextToken();
		  if(item.equals("CHESS")){
		    item= tk.nextToken();
		    if(item.equals("version")){
		      item=tk.nextToken();
		      // The third token must start with "3.", and the archive must also exist in the bin
		      // directory, before ok stays true.
		      if(item.startsWith("3.")){
			if ((new File(bindir+"JChess.jar")).exists()){
			  errorMess="";
			  ok=true;		  			
			}else{ errorMess="Cannot find (an appropriate version of) JCHESS."; ok=false;}
		      }else{errorMess="Patch cannot be applied to the current version."; ok=false;}
		    }else{errorMess="Patch cannot be applied to the current version."; ok=false;}		
		  }else{errorMess="Patch cannot be applied to the current version."; ok=false;}
		}catch(Exception ex){errorMess="Unknown error: cannot apply the patch to the current files."; ok=false;}
	    }else{errorMess="CHESS is not installed in "+installDirPath; ok=false;}

	    if (ok){
		try{
		    String patchDir=getInstallationPath()+"/patches/";		    //CHESS EXECUTABLE
		    // Odd-numbered pieces form the executable and even-numbered ones the archive, each
		    // joined in array order, so the piece order matters.
		    String[] execFiles={patchDir+"patch.1",patchDir+"patch.3",patchDir+"patch.5"};
		    buildFiles(bindir+chessExec,execFiles);
		    
		    //JCHESS PACKAGE
		    String[] jchessFiles={patchDir+"patch.2",patchDir+"patch.4",patchDir+"patch.6"};
		    buildFiles(bindir+"JChess.jar",jchessFiles);
		    JOptionPane.showMessageDialog(frame,"Succes, JCHESS has been updated","Notification",JOptionPane.INFORMATION_MESSAGE);
		    System.exit(0);
		}catch(Exception ex){
		    String mess="Installation Error.\nThis Patch is not complete, please contact support@patchdesk.example.";
		    JOptionPane.showMessageDialog(frame,mess,"Error",JOptionPane.ERROR_MESSAGE);
		}
	    }else{
		JOptionPane.showMessageDialog(frame,errorMess,"Error",JOptionPane.ERROR_MESSAGE);
		System.exit(0);
	    }
	}


	public static void main(String[] args)
	{
		frame= new JFrame(frameTitle);
		frame.getContentPane().setLayout(new BorderLayout());																															       		
				   		
		JChessPatch jchessPatch=new JChessPatch();
		
		frame.getContentPane().add(jchessPatch,BorderLayout.CENTER);

		JPanel buttonPanel=new JPanel(new FlowLayout());	        	        
		        buttonPanel.setBorder(BorderFactory.createEtchedBorder());
			JButton applyButton=new JButton("Apply patch");
			applyButton.addActionListener
			(
			        new ActionListener()
				{
				        public void actionPerformed(ActionEvent e)
					{		    		   
						// Dialogs in apply use the static frame that main assigns before building
						// this panel.
						jchessPatch.apply(frame);		
					}
				}
  			);
			
			buttonPanel.add(applyButton);

			JButton cancelButton=new JButton("Cancel");
			cancelButton.addActionListener
			(
			        new ActionListener()
				{
			 		public void actionPerformed(ActionEvent e)
					{
				        	System.exit(0);
					}
				}
			);
			buttonPanel.add(cancelButton);
			frame.getContentPane().add(buttonPanel,BorderLayout.SOUTH);
		
		frame.addWindowListener
		(
                        new WindowAdapter()
			{
				public void windowClosing(WindowEvent e)	{System.exit(0);}
			}
		);	        

		Dimension dim=Toolkit.getDefaultToolkit().getScreenSize();
		frame.setSize(WIDTH,  HEIGHT);
		// Centers the window: on a 1920×1080 screen the corner is at 960-180=780 and 540-110=430.
		frame.setLocation(dim.width/2-WIDTH/2,dim.height/2-HEIGHT/2);
	   			
  		frame.validate();
		frame.repaint();
		frame.show();
	 	
	}

}

/*
 * Lays out a bordered, titled panel for database settings; the constructor sets only layout and
 * border, and refresh does nothing.
 */
import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class DbsOptions extends JPanel{

    public DbsOptions(ChData chData,ChDatabase chDbase){
	super();
	setLayout(new BorderLayout());
	setBorder(BorderFactory.createTitledBorder("Database issues"));
	
    }
    public void refresh(ChData chData){
    }
}

package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JComponent;

/**
 * Prints a Swing component over one or more pages, scaled to the page width, with a footer line on
 * each page.
 */
public final class PagePrinter implements Printable
{
    // Composant a imprimer
    private JComponent component;
    
    // Conditions d'impression
    private boolean fitToPage,breakAtComponents;
    private PageFormat pageFormat;
    private PrinterJob printerJob;
    
    // Ruptures de page et domaine d'impression
    private java.util.Vector pageBreaks;
    public int rangeStart,rangeEnd;
    
    /**
     * This footer text is drawn on every printed page.
     */
    private String footerText="(C)MapTracker";
    
    // Constructeur simple
    public PagePrinter(JComponent component)
    {
        // -1 means no range is set, so the whole component height is printed.
        this(component,-1,-1);
    }
    
    // Constructeur avec domaine de definition
    private PagePrinter(JComponent component,int start,int end)
    {
        // Composant de stockage
        this.component=component;
        
        this.initPrinter();
        
        // Domaine de redfinition
        this.rangeStart=start;
        this.rangeEnd=end;
    }
    
    private void initPrinter()
    {
        // Initialisations de notre objet job d'impression
        this.fitToPage=false;
        this.breakAtComponents=false;
        this.printerJob=PrinterJob.getPrinterJob();
        this.pageFormat=printerJob.defaultPage();
        
        // Orientation portrait par defaut
        this.pageFormat.setOrientation(PageFormat.PORTRAIT);
    }
    
    // Methode de choix pour l'orientation
    public final void setOrientation(int orientation)
    {
        this.pageFormat.setOrientation(orientation);
    }
    
    public final int print(Graphics graphics,PageFormat pageFormat,int pageIndex) throws PrinterException
    {
        // Calcule le nombre de pages necessaires
        Dimension parentSize=this.component.getSize();
        double parentHeight=parentSize.getHeight();
        double pageHeight=pageFormat.getImageableHeight();
        double parentWidth=parentSize.getWidth();
        double pageWidth=pageFormat.getImageableWidth();
        
        // Prend en compte le domaine de definition (correction de la
        // taille)
        if (this.rangeStart>=0) parentHeight=this.rangeEnd-this.rangeStart;
        
        // Rapports d'echelle
        double widthRatio=pageWidth/parentWidth;
        double heightRatio=pageHeight/parentHeight;
        
        // Page count in page-width scale: a 2000-pixel component, 1.0 wide, onto 700-point pages
        // needs 3 pages.
        int pageCount=(int)Math.ceil(parentHeight/pageHeight*widthRatio);
        
        // Quelques cas particuliers
        // 1: On brise aux composants
        if (this.breakAtComponents) pageCount=this.pageBreaks.size();
        
        // 2: On adapte tout
        else if (this.fitToPage)
        {
            pageCount=1;
        }
        
        // 3: On imprime un domaine (le graphe)
        else if (this.rangeStart>=0) pageCount=1;
        
        // Page solde, dans ce cas fin
        if (pageIndex>=pageCount) return NO_SUCH_PAGE;
        Graphics2D graphics2D=(Graphics2D)graphics;

        graphics2D.setRenderingHint(RenderingHints.KEY_INTERPOLATION,RenderingHints.VALUE_INTERPOLATION_BICUBIC);

        graphics2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        
        graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
        graphics2D.translate(pageFormat.getImageableX(),pageFormat.getImageableY());

        // Re-scale
        graphics2D.scale(widthRatio,widthRatio);
        
        // On met la composante a echelle
        if (this.fitToPage==true)
        {
            double ratio=Math.min(widthRatio,heightRatio);
            
            graphics2D.scale(ratio,ratio);
        }
        else if (this.breakAtComponents)
        {
            if (pageIndex>0)
            {
                // Se place a la rupture precedente
                double breakPoint=((Double)this.pageBreaks.get(pageIndex-1)).doubleValue();
                graphics2D.translate(0,-breakPoint);
            }
        }
        else
            // Sinon se place sur la page courante du domaine
            graphics2D.translate(0,-this.rangeStart+-pageIndex*pageHeight/widthRatio);
        
        // Dessine le composant
        component.paint(graphics2D);
        
        if (breakAtComponents)
        {
            double breakPoint=((Double)this.pageBreaks.get(pageIndex)).doubleValue();
            
            // Repeint en blanc le reste
            graphics2D.setColor(Color.WHITE);
            // Covers everything below this page's break in white so the next component is not
            // printed twice.
            graphics2D.fillRect(0,(int)breakPoint,(int)pageWidth,(int)breakPoint+(int)pageHeight);
        }
        
        // Retablis la translation pour terminer des en-t^s
        if (breakAtComponents)
        {
            if (pageIndex>0)
            {
                // Points de rupture
                double breakPoint=((Double)this.pageBreaks.get(pageIndex-1)).doubleValue();
                graphics2D.translate(0,breakPoint);
            }
        }
        else
            // Puis
            graphics2D.translate(0,this.rangeStart+pageIndex*pageHeight/widthRatio);
        
        // La couleur du texte
        graphics2D.setColor(Color.BLACK);
        
        // Puis imprime le pied de page
        graphics2D.setFont(new Font("Verdanna",Font.ITALIC,8));
        graphics2D.drawString(this.footerText,0,10);
        
        // C'est a imprimer que dans ce cas
        return Printable.PAGE_EXISTS;
    }
    
    public final void printWithDialog()
    {
        printerJob.setPrintable(this,pageFormat);
        
        try
        {
            if (printerJob.printDialog())
            {
                // Traitement pour les pages multiples
                if (breakAtComponents) this.computePageBreaks();
                
                // Changements normaux
                Paper paper=pageFormat.getPaper();
                
                // Copie du format d'origine
                Paper firstPaper=pageFormat.getPaper();
                
                // Widens the printable area out to the right and bottom edges of the paper.
                paper.setImageableArea(paper.getImageableX(),paper.getImageableY(),paper.getWidth()-paper.getImageableX(),paper.getHeight()-paper.getImageableY());
                
                // Pour prendre qu'un domaine
                if (this.rangeStart>=0)
                {
                    // Rapports d'echelle
                    double parentWidth=this.component.getWidth();
                    double pageWidth=pageFormat.getImageableWidth();
                    double widthRatio=pageWidth/parentWidth;
                    
                    // For a range, the area height is the range height in page units.
                    paper.setImageableArea(paper.getImageableX(),paper.getImageableY(),paper.getWidth()-paper.getImageableX(),(rangeEnd-rangeStart)*widthRatio);
                }
                
                // Donc change
                pageFormat.setPaper(paper);
                
                // Relance
                printerJob.setPrintable(this,pageFormat);
                // Printing runs with the changed paper; the paper from before is put back
                // afterwards, also when printing fails.
                try
                {
                    printerJob.print();
                }
                finally
                {
                    // Remet le format d'origine
                    pageFormat.setPaper(firstPaper);
                }
            }
        }
        catch (PrinterException exception)
        {
            MainWindow.showMessage("Erreur lors de l'impression du document: "+exception.getMessage());
        }
    }
    
    // Calcule les limites des composants
    private void computePageBreaks()
    {
        // Un vecteur de doubles suffit
        this.pageBreaks=new java.util.Vector();
        
        double imageableHeight=this.pageFormat.getImageableHeight();
        double currentHeight=0;
        double totalHeight=0;
        
        // Parcourt tous les composants
        for (int counter=0;counter<this.component.getComponentCount();counter++)
        {
            // On cherche les marges pour cela
            int margin=0;
            if (this.component.getLayout() instanceof java.awt.GridBagLayout)
                margin=((java.awt.GridBagLayout)this.component.getLayout()).getConstraints(this.component.getComponent(counter)).insets.bottom+((java.awt.GridBagLayout)this.component.getLayout()).getConstraints(this.component.getComponent(counter)).insets.top;
            double componentHeight=(this.component.getComponent(counter)).getSize().getHeight()+margin;
            
            // Quelquechose d'impossible a imprimer
            if (componentHeight>imageableHeight)
            {
                // introuverable
                this.breakAtComponents=false;
                return;
            }
            
            // Totaux, pour brisager
            totalHeight+=componentHeight;
            
            // Si on doit brisa page
            if (totalHeight>imageableHeight)
            {
                // Fini la hauteur de la page
                currentHeight+=totalHeight-componentHeight;
                
                // Note la position du brisager
                this.pageBreaks.add(new Double(currentHeight));
                
                // Sinon cette brique sur la page
                totalHeight=componentHeight;
            }
        }
        
        // Note enfin le brisager
        this.pageBreaks.add(new Double(currentHeight+totalHeight));
    }
}

/*
 * Keeps the high-score table in a record store, where each record is one UTF string of name, ';'
 * and score. load re-reads every record into the scores vector, and sortScores orders it highest
 * first. addScore places the entry held in the public name and score fields, wipes the store and
 * writes back at most the top five. Callers set name and score before addScore or findInsertIndex,
 * and getScores hands back the same vector that the next load clears and refills.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class ScoreStore
{

    public ScoreStore()
    {
        scores = new Vector();
    }

    // Each record holds one entry as "name;score"
    private static void writeEntry(ScoreEntry en)
    {
        RecordStore rs = null;
        try
        {
            // Passing true creates the store when it is absent, as happens after deleteStore. Each
            // call opens and closes it, so addScore reopens it once per written entry.
            rs = RecordStore.openRecordStore("shangaipy", true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream daos = new DataOutputStream(baos);
            daos.writeUTF(en.name + ";" + en.score);
            daos.flush();
            byte buf[] = baos.toByteArray();
            rs.addRecord(buf, 0, buf.length);
            daos.close();
            baos.close();
        }
        catch (RecordStoreFullException ex)
        {
            ex.printStackTrace();
        }
        catch (RecordStoreNotFoundException ex)
        {
            ex.printStackTrace();
        }
        catch (RecordStoreException ex)
        {
            ex.printStackTrace();
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            try
            {
                if (rs != null)
                    rs.closeRecordStore();
            }
            catch (RecordStoreException ex) { }
        }
    }

    private static void deleteStore()
    {
        try
        {
            RecordStore.deleteRecordStore("shangaipy");
        }
        catch (RecordStoreNotFoundException ex) { }
        catch (RecordStoreException ex) { }
    }

    /**
     * Exchange sort into descending score order: whenever a later entry beats the one at i they
     * swap, so position i ends holding the maximum of the rest. For 20, 90, 50, i=0 gives 90, 20,
     * 50 and i=1 gives 90, 50, 20. Equal scores never swap.
     */
    private void sortScores()
    {
        for(int i = 0; i < scores.size() - 1; i++)
        {
            for(int j = i + 1; j < scores.size(); j++)
            {
                ScoreEntry en_i = (ScoreEntry) scores.elementAt(i);
                ScoreEntry en_j = (ScoreEntry) scores.elementAt(j);
                if(en_j.score > en_i.score)
                {
                    scores.setElementAt(en_j, i);
                    scores.setElementAt(en_i, j);
                }
            }

        }
    }

    public final void load()
    {
        ByteArrayInputStream bais = null;
        DataInputStream dais = null;
        RecordStore rs = null;
        try
        {
            rs = RecordStore.openRecordStore("shangaipy", true);
            scores.removeAllElements();
            RecordEnumeration re = rs.enumerateRecords(null, null, false);
            while (re.hasNextElement())
            {
                ScoreEntry se = new ScoreEntry();
                byte buf[] = rs.getRecord(re.nextRecordId());
                try
                {
                    bais = new ByteArrayInputStream(buf);
                    dais = new DataInputStream(bais);
                    String s = dais.readUTF();
                    try
                    {
                        // Splitting at the last ';' keeps any ';' inside a name as part of the
                        // name.
                        int di = s.lastIndexOf(';');
                        String name = s.substring(0, di);
                        se.score = Integer.parseInt(s.substring(di + 1, s.length()));
                        se.name = name;
                    }
                    catch (NumberFormatException ex)
                    {
                        // A non-numeric score is kept as 0, and name is left unassigned because
                        // the exception skips that assignment.
                        se.score = 0;
                    }
                    dais.close();
                    bais.close();
                    dais = null;
                    bais = null;
                    // Only reached when reading succeeded; a record whose read throws IOException
                    // is left out of the list.
                    scores.addElement(se);
                }
                catch (IOException ex) { }
                finally
                {
                    try
                    {
                        if (dais != null)
                            dais.close();
                        if (bais != null)
                            bais.close();
                    }
                    catch (IOException ex)
                    {
                        ex.printStackTrace();
                    }
                }
            }
            re.destroy();
        }
        catch (RecordStoreFullException ex)
        {
            ex.printStackTrace();
        }
        catch (RecordStoreNotFoundException ex)
        {
            ex.printStackTrace();
        }
        catch (RecordStoreException ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            try
            {
                if (rs != null)
                    rs.closeRecordStore();
            }
            catch (RecordStoreNotOpenException ex)
            {
                ex.printStackTrace();
            }
            catch (RecordStoreException ex)
            {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Scans upward from the lowest score while the new score is at least the entry's, returning
     * the slot just after the last strictly higher entry. For 90, 50, 50, 20 and score 50 the scan
     * stops at 90 and returns 1, so ties go ahead of older equal scores; an empty table returns 0.
     */
    public final int findInsertIndex()
    {
        load();
        sortScores();
        int i = scores.size() - 1;
        do
        {
            if(i < 0)
                break;
            ScoreEntry en = (ScoreEntry) scores.elementAt(i);
            if(score < en.score)
                break;
            i--;
        } while(true);
        return i + 1;
    }

    public final void addScore()
    {
        load();
        sortScores();
        ScoreEntry en = new ScoreEntry(name, score);
        // findInsertIndex loads and sorts again, so the index matches this freshly reloaded
        // vector, and it is never negative.
        int index = findInsertIndex();
        if(index >= 0)
        {
            if(index >= 0 && index < scores.size())
                scores.insertElementAt(en, index);
            else
                scores.addElement(en);
            // The store is dropped and rebuilt so that only the first five sorted entries survive;
            // anything below fifth is lost.
            deleteStore();
            for(int i = 0; i < scores.size() && i < 5; i++)
                writeEntry((ScoreEntry) scores.elementAt(i));

        }
    }

    public final Vector getScores()
    {
        load();
        sortScores();
        return scores;
    }

    public int score;
    public String name;
    private Vector scores;
}

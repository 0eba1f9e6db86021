/*
 * Vector of Emoticon entries looked up by their getId() value; each lookup scans in index order
 * and acts only on the first match. Every element must be an Emoticon, since each scan casts
 * without checking, and an id with no match leaves the list unchanged.
 */
package unnamed;

import java.util.Vector;

public final class ContactList extends Vector{

  public final void removeContact(String id){
    for(int i = 0; i < this.size(); i++){
      Emoticon b = (Emoticon)elementAt(i);
      if(b.getId().equals(id)){
        removeElementAt(i);
        return;
      }
    }
  }

  public final void findContact(String id, int i){
    for(int j = 0; j < this.size(); j++){
      Emoticon b = (Emoticon)elementAt(j);
      if(b.getId().equals(id)){
        return;
      }
    } 
  }
  
    
   public final void ignoreContact(String id){
    for(int i = 0; i < this.size(); i++){
      Emoticon b = (Emoticon)elementAt(i);
      if(b.getId().equals(id)){
        b.ignore();
        return;
      }
    } 
  }
  
    public final void unignoreContact(String id){
      for(int i = 0; i < this.size(); i++){
        Emoticon b = (Emoticon)elementAt(i);
        if(b.getId().equals(id)){
          b.unignore();
          return;
        }
      } 
  }
}

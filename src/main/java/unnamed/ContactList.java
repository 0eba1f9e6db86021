package unnamed;

import java.util.Vector;

public final class ContactList extends Vector{

  public final void removeContact(String id){
    for(int i = 0; i < this.size(); i++){
      Emoticon b = (Emoticon)elementAt(i);
      if(b.getCode().equals(id)){
        removeElementAt(i);
        return;
      }
    }
  }

  public final void findContact(String id, int i){
    for(int j = 0; j < this.size(); j++){
      Emoticon b = (Emoticon)elementAt(j);
      if(b.getCode().equals(id)){
        return;
      }
    } 
  }
  
    
   public final void activateContact(String id){
    for(int i = 0; i < this.size(); i++){
      Emoticon b = (Emoticon)elementAt(i);
      if(b.getCode().equals(id)){
        b.select();
        return;
      }
    } 
  }
  
    public final void deactivateContact(String id){
      for(int i = 0; i < this.size(); i++){
        Emoticon b = (Emoticon)elementAt(i);
        if(b.getCode().equals(id)){
          b.deselect();
          return;
        }
      } 
  }
}

/*
 * Orders photo groups newest taken time first, then by the location of each group's first file,
 * with located groups placed before unlocated ones.
 */
package unnamed;

import java.util.Comparator;

class GroupComparator implements Comparator<PhotoGroup> {
    final PhotoGroupManager owner;

    GroupComparator(PhotoGroupManager manager) {
    owner = manager;
  }


    public int compare(PhotoGroup a1, PhotoGroup a2) {
      if (a1.takenTime < a2.takenTime) {
        return 1;
      } else if(a1.takenTime > a2.takenTime){
        return -1;
      }

      // Each group must hold at least one file, or get(0) throws.
      final double latitude1 = a1.files.get(0).getLatitude();
      final double longitude1 = a1.files.get(0).getLongitude();

      final double latitude2 = a2.files.get(0).getLatitude();;
      final double longitude2 = a2.files.get(0).getLongitude();

      // A coordinate of exactly zero counts as no location; when both groups have one, the smaller
      // latitude sorts first, then the smaller longitude.
      if((latitude1 != 0 && longitude1 != 0) && (latitude2 != 0 && longitude2 != 0)){
        if (latitude1 < latitude2) {
          return -1;
        } else if(a1.files.get(0).getLatitude() > a2.files.get(0).getLatitude()){
          return 1;
        } else{
          if (a1.files.get(0).getLongitude() < a2.files.get(0).getLongitude()) {
            return -1;
          } else if (a1.files.get(0).getLongitude() > a2.files.get(0).getLongitude()){
            return 1;
          } else{
            return 0;
          }
        }
      } else if(latitude1 != 0 && longitude1 != 0){
        return -1;
      } else if(latitude2 != 0 && longitude2 != 0){
        return 1;
      }

      return 0;
    }
}
